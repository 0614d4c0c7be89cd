/*
 * Checks the app's ad handling under Robolectric. MobileAds.fill decides whether each load fills,
 * and MobileAds.requests records every request, so tests can check their order, their count and
 * the npa extra. reset clears both, and UnityAds' initialized flag, before and after each test,
 * because all three are static. splash seeds the ad_probability preference before building
 * SplashActivity. watch taps the fab and then the dialog's positive button, and returns how much
 * the run count grew.
 */
package com.prinonix.speedtest.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.prinonix.speedtest.R;
import com.prinonix.speedtest.Screens;
import com.prinonix.speedtest.activity.SecureActivity;
import com.prinonix.speedtest.activity.SplashActivity;
import com.prinonix.speedtest.activity.main.MainActivity;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same list object as MobileAds.requests, so clear() here empties the shared
     * record.
     */
    private final List<Object> requests = MobileAds.requests;

    @Before
    @After
    public void reset() throws Exception {
        MobileAds.fill = false;
        requests.clear();
        // The stand-in's flag is static: start each test uninitialized.
        Field initialized = UnityAds.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
    }

    private void splash(int admobProbability) {
        requests.clear();
        // commit() writes synchronously, so the value is stored before the activity is built; 100
        // puts an AdRequest first and -1 puts a PublisherAdRequest first, as the fallback test
        // checks.
        app.getSharedPreferences("speedtest_prefs", 0).edit().putInt("ad_probability", admobProbability).commit();
        // setup() runs the main looper, so every answer and fallback has come in after it.
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    private int watch(MainActivity main) throws Exception {
        int before = AdPrefs.getRunCount(app);
        Screens.click(main.findViewById(R.id.fab));
        Screens.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        return AdPrefs.getRunCount(app) - before;
    }

    @Test
    public void mainScreenCreationAndWatchedVideosAddGems() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, AdPrefs.getRunCount(app));
        main.recreate();
        assertEquals(2, AdPrefs.getRunCount(app));
        MobileAds.fill = true;
        int gems = watch(main.get());
        // With fill on, one watched video adds between 1 and 10, and the toast must name that
        // exact number.
        assertTrue(gems >= 1 && gems <= 10);
        assertEquals(app.getString(R.string.congratulation_2, gems), ShadowToast.getTextOfLatestToast());
        MobileAds.fill = false;
        assertEquals(0, watch(main.get()));
        assertEquals(app.getString(R.string.load_video_fail), ShadowToast.getTextOfLatestToast());
        // A rewarded-video load takes a PublisherAdRequest, which is the type the last request
        // must have here.
        assertTrue(requests.get(requests.size() - 1) instanceof PublisherAdRequest);
        nonPersonalised();
    }

    @Test
    public void splashFallsBackToTheOtherNetworkOnceAndStartsUnity() throws Exception {
        splash(100);
        // With fill off, the first network's load fails and the other network is tried once, with
        // no third load, so there are exactly two requests.
        assertEquals(2, requests.size());
        assertTrue(requests.get(0) instanceof AdRequest && requests.get(1) instanceof PublisherAdRequest);
        nonPersonalised();
        assertTrue(UnityAds.isInitialized());
        splash(-1);
        assertEquals(2, requests.size());
        assertTrue(requests.get(0) instanceof PublisherAdRequest && requests.get(1) instanceof AdRequest);
    }

    @Test
    public void adFreeUsersLoadNoAdsAndSkipUnity() throws Exception {
        AdPrefs.setAdFree(app, true);
        splash(100);
        SecureActivity page = Robolectric.buildActivity(SecureActivity.class).setup().get();
        assertEquals(0, requests.size());
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.lnNative)).getChildCount());
        assertFalse(UnityAds.isInitialized());
    }

    private void nonPersonalised() {
        for (Object request : requests) {
            // A request built without AdMobAdapter extras gives a null bundle here, and getString
            // then throws, so the test fails.
            Bundle extras = request instanceof AdRequest ? ((AdRequest) request).getNetworkExtrasBundle(AdMobAdapter.class)
                    : ((PublisherAdRequest) request).getNetworkExtrasBundle(AdMobAdapter.class);
            assertEquals("1", extras.getString("npa"));
        }
    }
}
