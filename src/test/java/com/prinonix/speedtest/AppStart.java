package com.prinonix.speedtest;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.prinonix.speedtest.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * Starts the app (see README): launches SplashActivity, runs its main looper and prints each
 * screen it reaches. -Dapp.grant=true grants storage and overlay access first, as a user would in
 * the system's dialogs; -Dapp.taps=id,id,... taps the views with these ids, one after another,
 * on the screen shown. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("app.grant")) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ShadowSettings.setCanDrawOverlays(true);
        }
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println(Screens.describe(screen));
        screen = follow(screen);
        for (String id : System.getProperty("app.taps", "").split(",")) {
            if (!id.isEmpty()) {
                System.out.println("Tap: " + id);
                Screens.click(screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName())));
                screen = follow(screen);
            }
        }
    }

    private static Activity follow(Activity screen) throws Exception {
        Screens.run(Long.getLong("app.wait", 3000));
        for (Activity next = Screens.next(); next != null; next = Screens.next()) {
            screen = next;
            Screens.run(Long.getLong("app.wait", 3000));
        }
        System.out.println(Screens.describe(screen));
        return screen;
    }
}
