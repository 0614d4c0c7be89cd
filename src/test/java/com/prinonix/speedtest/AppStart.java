package com.prinonix.speedtest;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prinonix.speedtest.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app (see README): launches SplashActivity, runs its main looper and prints each
 * screen it reaches. -Dapp.grant=storage,overlay grants these first, as a user would in the
 * system's dialogs; -Dapp.taps=id,id,... taps the views with these ids, one after another,
 * on the screen shown, or on its dialog ("android:button1" is a dialog's positive button). Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        Screens.connect();
        String grant = System.getProperty("app.grant", "");
        if (grant.contains("storage")) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ShadowSettings.setCanDrawOverlays(grant.contains("overlay"));
        screens.push(Robolectric.buildActivity(SplashActivity.class).setup());
        System.out.println(Screens.describe(screens.peek().get()));
        follow();
        for (String id : System.getProperty("app.taps", "").split(",")) {
            if (!id.isEmpty()) {
                System.out.println("Tap: " + id);
                Activity screen = screens.peek().get();
                int viewId = screen.getResources().getIdentifier(id, "id", screen.getPackageName());
                View view = screen.findViewById(viewId);
                Screens.click(view != null ? view : ShadowDialog.getLatestDialog().findViewById(viewId));
                follow();
            }
        }
    }

    /**
     * Runs the looper, opens each activity the app starts and returns from each one that finishes,
     * as the system would, then prints the screen shown.
     */
    @SuppressWarnings("unchecked")
    private void follow() throws Exception {
        boolean moved = true;
        while (moved) {
            Screens.run(Long.getLong("app.wait", 3000));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            moved = next != null && next.getComponent() != null;
            if (next != null && !moved) {
                Intent sent = next.hasExtra(Intent.EXTRA_INTENT) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
                System.out.println("Sends: " + sent + " " + sent.getExtras());
            }
            if (moved) {
                screens.peek().pause().stop();
                screens.push(Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup());
            }
            while (screens.size() > 1 && screens.peek().get().isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (!screens.peek().get().isFinishing()) {
                    screens.peek().restart().resume();
                }
                moved = true;
            }
        }
        System.out.println(Screens.describe(screens.peek().get()));
    }
}
