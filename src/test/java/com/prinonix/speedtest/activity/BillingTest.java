/*
 * Robolectric tests of ad removal: the remove-ads button on MainActivity is tapped before and
 * after its billing connection has had main-looper time, and BillingActivity's close button is
 * checked for both ways of opening it.
 */
package com.prinonix.speedtest.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prinonix.speedtest.R;
import com.prinonix.speedtest.Screens;
import com.prinonix.speedtest.activity.main.MainActivity;
import com.prinonix.speedtest.ads.AdPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Test
    public void removeAdsWaitsForBillingThenGoesToTheClient() throws Exception {
        // Only created, not started or resumed, so the tap comes before billing is ready.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        // The billing connection is only queued on the main looper yet.
        Screens.click(main.get().findViewById(R.id.fabRemoveAds));
        // A tap before the connection is ready is expected to answer with the not-initialized
        // toast.
        assertEquals(main.get().getString(R.string.billing_not_initialized), ShadowToast.getTextOfLatestToast());
        main.start().resume().visible();
        // Two seconds of looper time let the billing connection finish.
        Screens.run(2000);
        // Resetting makes the next count see only toasts from the second tap.
        ShadowToast.reset();
        Screens.click(main.get().findViewById(R.id.fabRemoveAds));
        // A tap once billing is ready shows no toast and leaves the ad-free flag unset, because no
        // purchase completes in the test.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(AdPrefs.isAdFree(main.get()));
    }

    @Test
    public void closeGoesToTheMainScreenOnlyWhenNotOpenedFromSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An extra "id" set to true marks BillingActivity as opened from settings, as the settings
        // screen does for its VIP entry.
        for (boolean fromSettings : new boolean[]{false, true}) {
            Intent intent = new Intent(app, BillingActivity.class);
            if (fromSettings) {
                intent.putExtra("id", true);
            }
            BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
            Screens.click(billing.findViewById(R.id.btn_close));
            assertTrue(billing.isFinishing());
            Intent next = shadowOf(app).getNextStartedActivity();
            // getNextStartedActivity consumes the intent, so each round sees only what its own
            // close started: MainActivity without the extra, nothing with it.
            assertEquals(fromSettings ? null : MainActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        }
    }
}
