/*
 * Robolectric tests of results: a finished run shown on CompleteTestActivity and its Test again
 * button, the history list read from ResultDatabase and its detail screen, and delete-all. The
 * result helper varies only the time and download speed, and assertFigures reads the four figures
 * a result screen shows into one string.
 */
package com.prinonix.speedtest.activity.main.activity.result;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinonix.speedtest.R;
import com.prinonix.speedtest.Screens;
import com.prinonix.speedtest.activity.DetailHistoryActivity;
import com.prinonix.speedtest.activity.complete.CompleteTestActivity;
import com.prinonix.speedtest.activity.main.MainActivity;
import com.prinonix.speedtest.activity.main.activity.speed.SpeedFragmentUpdate;
import com.prinonix.speedtest.model.ResultDatabase;
import com.prinonix.speedtest.model.SpeedResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @After
    public void clear() {
        // Clears the server address so later tests do not use the unreachable one.
        System.clearProperty("speedtest.server");
    }

    /**
     * Ping, upload and network name are fixed; only time and download vary between results.
     */
    static SpeedResult result(long time, double download) {
        SpeedResult r = new SpeedResult();
        r.setTime(time);
        r.setPing(12.3);
        r.setDownload(download);
        r.setUpload(3.0);
        r.setName("Home");
        return r;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void assertFigures(Activity screen, String download) {
        View root = screen.getWindow().getDecorView();
        // The screens are expected to trim figures: upload 3.0 shows as "3", and a download of
        // 45.678 shows as "45.68".
        assertEquals("12.3 " + download + " 3 Home", text(root, R.id.txt_ping) + " " + text(root, R.id.txt_download) + " " + text(root, R.id.txt_upload) + " " + text(root, R.id.txt_wifi_name));
    }

    @Test
    public void completionShowsTheFiguresAndTestAgainStartsOneRunOnReturn() throws Exception {
        // Points the app's server lookup at port 1 on localhost, where nothing answers, so the run
        // started by Test again fails quickly.
        System.setProperty("speedtest.server", "http://localhost:1/");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SpeedFragmentUpdate fragment = (SpeedFragmentUpdate) main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_speed);
        // The result is handed to the fragment directly, as at the end of a run, without measuring
        // anything.
        fragment.showResult(result(1000, 45.678));
        // Main is paused as it would be once the completion screen covers it.
        main.pause();
        Activity complete = Screens.next();
        assertTrue(complete instanceof CompleteTestActivity);
        assertFigures(complete, "45.68");
        Screens.click(complete.findViewById(R.id.btn_test_again));
        assertTrue(complete.isFinishing());
        // Returning to main after Test again is expected to start a run: the testing layout shows
        // along with a dialog.
        main.resume();
        View testing = fragment.getView().findViewById(R.id.layout_testing);
        assertEquals(View.VISIBLE, testing.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Polls up to 50 times 100 ms, about five seconds of app time, for the load-failure toast.
        for (int i = 0; i < 50 && !fragment.getString(R.string.api_load_faild).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Screens.run(100);
        }
        assertEquals(fragment.getString(R.string.api_load_faild), ShadowToast.getTextOfLatestToast());
        // Another pause and resume must not start a second run, so the testing layout stays gone.
        main.pause().resume();
        assertEquals(View.GONE, testing.getVisibility());
    }

    @Test
    public void historyListsNewestFirstAndARowOpensItsDetail() throws Exception {
        ResultDatabase db = new ResultDatabase(RuntimeEnvironment.getApplication());
        for (long t : new long[]{2000, 1000, 3000}) {
            // Times are saved out of order and scaled by a million; download t/100 gives 20, 10
            // and 30.
            db.saveResult(result(t * 1000000, t / 100.0));
        }
        ResultsActivity history = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.list_results);
        // Newest first means times 3000, 2000 and 1000 million, so downloads read 30, 20 and 10.
        assertEquals("30 20 10", text(list.getChildAt(0), R.id.txt_download_rate) + " " + text(list.getChildAt(1), R.id.txt_download_rate) + " " + text(list.getChildAt(2), R.id.txt_download_rate));
        assertEquals(View.GONE, history.findViewById(R.id.layout_nothing).getVisibility());
        Screens.click(list.getChildAt(1));
        // Peeking leaves the intent queued so Screens.next can still open it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The second row is time 2000000000 and download 20, passed as the whole result serialized
        // with Gson.
        assertEquals(new Gson().toJson(result(2000000000, 20)), next.getStringExtra("resultspeedtest"));
        Activity detail = Screens.next();
        assertEquals(DetailHistoryActivity.class, detail.getClass());
        assertFigures(detail, "20");
    }

    @Test
    public void deleteAllEmptiesTheListAndOnAnEmptyHistorySaysNothing() throws Exception {
        new ResultDatabase(RuntimeEnvironment.getApplication()).saveResult(result(1000, 10));
        ResultsActivity history = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.list_results);
        // The first round deletes the one saved result and toasts delete_success; the second
        // confirms on an empty list and expects no toast.
        for (int round = 0; round < 2; round++) {
            // Resetting each round keeps the first round's toast from counting in the second.
            ShadowToast.reset();
            Screens.click(history.findViewById(R.id.img_delete_all));
            Screens.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(0, list.getChildCount());
            assertEquals(View.VISIBLE, history.findViewById(R.id.layout_nothing).getVisibility());
            assertEquals(round == 0 ? history.getString(R.string.delete_success) : null, ShadowToast.getTextOfLatestToast());
        }
    }
}
