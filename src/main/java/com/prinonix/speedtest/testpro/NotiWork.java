/*
 * Posts the app's reminder notification when WorkManager runs this worker. doWork makes sure the
 * reminder channel exists on Android 8.0 and later, builds a pending intent that restarts the app
 * at SplashActivity in a fresh task, posts the notification, and reports success so the run is not
 * retried.
 */
package com.prinonix.speedtest.testpro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.prinonix.speedtest.R;
import com.prinonix.speedtest.activity.SplashActivity;

/**
 * Scheduled by SplashActivity: reminds the user to test the connection. A tap opens the app.
 */
public class NotiWork extends Worker {
    /**
     * The same id is used to create the channel and to build the notification; on Android 8.0 and
     * later a notification is only shown on a channel that exists.
     */
    private static final String CHANNEL_ID = "speedtest_reminder";

    public NotiWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels only exist from API 26; creating one whose id already exists is allowed, so
        // this can run on every reminder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // drops any task the app already has, so the tap starts from the splash screen.
        Intent intent = new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_IMMUTABLE is required for pending intents from API 31; UPDATE_CURRENT reuses the
        // pending intent with request code 0 and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The fixed id 1 makes a new reminder replace one still showing instead of stacking;
        // auto-cancel removes it once tapped.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.noti_message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
        return Result.success();
    }
}
