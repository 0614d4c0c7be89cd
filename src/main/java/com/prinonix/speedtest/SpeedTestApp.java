package com.prinonix.speedtest;

import android.app.Application;

import androidx.work.Configuration;

/**
 * Initialises WorkManager on first use, so that SplashActivity can schedule NotiWork.
 */
public class SpeedTestApp extends Application implements Configuration.Provider {
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
