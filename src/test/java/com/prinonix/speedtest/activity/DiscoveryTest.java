/*
 * Robolectric tests of the app-discovery screen and the rating screen. MoreAppActivity is built
 * after a JSON list of apps is written into its shared preferences cache, and the tests check the
 * grid it shows, the store link of a cell, the hide toggle, and which cached values show nothing.
 * VoteScreen is checked for where a rating sends the user.
 */
package com.prinonix.speedtest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinonix.speedtest.R;
import com.prinonix.speedtest.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    /**
     * The template takes a name, a package suffix and any extra fields such as isLive, or nothing
     * to leave isLive out.
     */
    private static final String APP = "{name:'%s',pathImage:'',packageName:'com.x.%s',stateInstall:'1'%s}";

    private static MoreAppActivity open(String cached) {
        // Seeds the cache under the file and key MoreAppActivity reads, so the screen is built
        // from this text alone.
        RuntimeEnvironment.getApplication().getSharedPreferences("speedtest_prefs", 0).edit().putString("status_string", cached).commit();
        return Robolectric.buildActivity(MoreAppActivity.class).setup().get();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsACellPerCachedAppAndHideExpandTogglesTheGrid() throws Exception {
        // App B has isLive false yet still gets a cell, so two cells are expected.
        MoreAppActivity screen = open("[" + String.format(APP, "A", "a", ",isLive:true") + "," + String.format(APP, "B", "b", ",isLive:false") + "]");
        RecyclerView grid = screen.findViewById(R.id.rvListMoregame);
        assertEquals(2, grid.getChildCount());
        assertEquals("B", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
        Screens.click(grid.getChildAt(1));
        // A cell's tap opens the store page for the package from its entry, here com.x.b.
        assertEquals("https://play.google.com/store/apps/details?id=com.x.b", next().getDataString());
        View toggle = screen.findViewById(R.id.tvHideMoreGame);
        Screens.click(toggle);
        // The first tap on the toggle hides the grid and the second shows it again.
        assertEquals(View.GONE, grid.getVisibility());
        Screens.click(toggle);
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void noUsableCacheShowsNoApps() {
        // Both the text "false" and an empty array hide the whole section.
        assertEquals(View.GONE, open("false").findViewById(R.id.lnMoregame).getVisibility());
        assertEquals(View.GONE, open("[]").findViewById(R.id.lnMoregame).getVisibility());
        // An entry without isLive drops the whole list: the grid gets no adapter.
        assertNull(((RecyclerView) open("[" + String.format(APP, "A", "a", "") + "]").findViewById(R.id.rvListMoregame)).getAdapter());
    }

    @Test
    public void topRatingOpensTheStorePageAndALowOneTheFeedbackMail() {
        VoteScreen vote = Robolectric.buildActivity(VoteScreen.class).setup().get();
        ((RatingBar) vote.findViewById(R.id.rating_bar)).setRating(4);
        // A rating of 4 opens the store page of this app.
        assertEquals("https://play.google.com/store/apps/details?id=com.prinonix.speedtest", next().getDataString());
        // A new screen is built so the second rating is not affected by the first.
        vote = Robolectric.buildActivity(VoteScreen.class).setup().get();
        ((RatingBar) vote.findViewById(R.id.rating_bar)).setRating(3);
        // A rating of 3 starts a chooser whose wrapped intent is the feedback mail.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + vote.getString(R.string.feedback_email), mail.getDataString());
    }
}
