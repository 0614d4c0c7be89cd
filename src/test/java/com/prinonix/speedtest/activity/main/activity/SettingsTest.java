/*
 * A Robolectric test that taps each row of SettingActivity in turn and checks the intent it
 * starts: the VIP and rating screens with their extras, share and feedback wrapped in choosers,
 * the privacy page loaded from the app's assets, and the more-apps screen.
 */
package com.prinonix.speedtest.activity.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.prinonix.speedtest.R;
import com.prinonix.speedtest.Screens;
import com.prinonix.speedtest.activity.BillingActivity;
import com.prinonix.speedtest.activity.MoreAppActivity;
import com.prinonix.speedtest.activity.SecureActivity;
import com.prinonix.speedtest.activity.VoteScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SettingActivity settings;

    /**
     * Taking the next started intent removes it from the queue, so each tap is checked against
     * only what it started.
     */
    private Intent tap(int id) throws Exception {
        Screens.click(settings.findViewById(id));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Checks that a chooser wraps an intent of the given action and returns the wrapped intent for
     * further checks.
     */
    private static Intent chosen(Intent chooser, String action) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    @Test
    public void eachEntryOpensWhatItNames() throws Exception {
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent vip = tap(R.id.layout_vip);
        assertEquals(BillingActivity.class.getName(), vip.getComponent().getClassName());
        // The extra "id" set to true is what makes BillingActivity's close button return without
        // opening the main screen.
        assertTrue(vip.getBooleanExtra("id", false));
        Intent rate = tap(R.id.layout_rate_app);
        assertEquals(VoteScreen.class.getName(), rate.getComponent().getClassName());
        // The default true makes a missing isExit extra fail the check.
        assertEquals(false, rate.getBooleanExtra("isExit", true));
        String text = chosen(tap(R.id.layout_share_app), Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the share_text string, a space and this app's store URL.
        assertEquals(settings.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=com.prinonix.speedtest", text);
        // Privacy is opened for real so its WebView can be checked for the page loaded from the
        // bundled assets.
        SecureActivity privacy = Screens.open(tap(R.id.layout_privacy));
        assertEquals("file:///android_asset/index.html", shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        Intent mail = chosen(tap(R.id.layout_feedback), Intent.ACTION_SENDTO);
        // Feedback goes to a mailto address built from the feedback_email string.
        assertEquals("mailto:" + settings.getString(R.string.feedback_email), mail.getDataString());
        assertEquals(MoreAppActivity.class.getName(), tap(R.id.layout_moreapp).getComponent().getClassName());
    }
}
