/*
 * Robolectric tests of the launch path. SplashActivity routes by whether storage and overlay
 * permissions are granted; PermissionActivity holds the user until storage is granted and, after a
 * denial, either offers the app's settings page or shows a toast; destroying the splash schedules
 * the reminder work, and NotiWork's notification leads back to the splash.
 */
package com.prinonix.speedtest.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.prinonix.speedtest.R;
import com.prinonix.speedtest.Screens;
import com.prinonix.speedtest.activity.main.MainActivity;
import com.prinonix.speedtest.testpro.NotiWork;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetWorkManager() {
        // Clears the static WorkManager instance used during a test, so the next test's
        // getInstance sets one up for its own application.
        WorkManagerImpl.setDelegate(null);
    }

    private String started() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Consumes the next started intent, so each call reports a new start or null.
        return i == null ? null : i.getComponent().getClassName();
    }

    private AlertDialog dialog() {
        // The test relies on the screens showing AppCompat alert dialogs.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // Taps Set and answers the permission request it made as the system would.
    private void answer(PermissionActivity gate, int result) throws Exception {
        Screens.click(gate.findViewById(R.id.btSet1RequirePermission));
        ShadowActivity.PermissionsRequest r = shadowOf(gate).getLastRequestedPermission();
        // Robolectric records the request but never answers it, so the result is fed back with the
        // recorded request code and permissions and one result per permission.
        gate.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{result});
    }

    @Test
    public void splashWithBothGrantedOpensBillingAndOnDestroySchedulesTheReminder() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With both permissions granted the splash skips the gate.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash routes only after it has had main-looper time, so the looper is run first.
        Screens.run(1000);
        assertEquals(BillingActivity.class.getName(), started());
        assertTrue(splash.get().isFinishing());
        // Destroying the splash is what schedules the reminder work.
        splash.pause().stop().destroy();
        for (String name : new String[]{"NotiWork", "NotiWork1"}) {
            // Each unique work is named from the package name plus the suffix; WorkManager tags
            // work with the worker's class name, which is what the tag check relies on.
            WorkInfo info = WorkManager.getInstance(app).getWorkInfosForUniqueWork(app.getPackageName() + name).get().get(0);
            assertEquals(name, WorkInfo.State.ENQUEUED, info.getState());
            assertTrue(info.getTags().contains(NotiWork.class.getName()));
        }
        // Hand-built parameters let doWork run directly without WorkManager executing it; the
        // executors and factories it does not use are left null.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(), null, 0, null, null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new NotiWork(app, params).doWork());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The posted notification's tap is expected to open SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void splashWithoutStorageOpensTheGateWhoseStartWaitsForStorage() throws Exception {
        // Overlay is granted but storage is not, so the splash is expected to start the permission
        // gate.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Screens.run(1000);
        PermissionActivity gate = (PermissionActivity) Screens.next();
        Screens.click(gate.findViewById(R.id.btStartRequirePermission));
        assertTrue(dialog().isShowing());
        assertEquals(app.getString(R.string.require_permission_9), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // Start without storage shows the require_permission_9 message, starts nothing and keeps
        // the gate open.
        assertNull(started());
        assertFalse(gate.isFinishing());
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The grant is made on the shadow application first and then reported to the gate as a
        // request result.
        gate.onRequestPermissionsResult(127, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
        Screens.click(gate.findViewById(R.id.btStartRequirePermission));
        // Once storage is granted, Start opens MainActivity and finishes the gate.
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void deniedStorageOffersSettingsWhenTheSystemWontAskAgainElseToasts() throws Exception {
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // No rationale after a denial means the system will not ask again, so the gate is expected
        // to offer settings instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        answer(gate, PERMISSION_DENIED);
        assertTrue(dialog().isShowing());
        assertEquals(app.getString(R.string.grant_permission), dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        Screens.click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        Intent settings = shadowOf(app).getNextStartedActivity();
        // The negative button, labelled grant_permission, opens the app details settings page for
        // this package.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
        // With a rationale possible, a denial is expected to give the permisstion toast instead of
        // the dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        answer(gate, PERMISSION_DENIED);
        assertEquals(app.getString(R.string.permisstion), ShadowToast.getTextOfLatestToast());
    }
}
