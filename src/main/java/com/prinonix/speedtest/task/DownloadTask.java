package com.prinonix.speedtest.task;

import android.util.Log;

import com.prinonix.speedtest.activity.main.activity.speed.SpeedView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Download phase: reads baseUrl + "download" until the stream ends, stopTest() is called or the
 * time limit passes, then calls onDownloadFinished on the main thread.
 */
public class DownloadTask extends SpeedMeter {
    private static final String TAG = "DownloadTask";

    private final String baseUrl;
    private final SpeedView view;

    /**
     * @param baseUrl server base URL ending with "/"
     */
    public DownloadTask(String baseUrl, SpeedView view) {
        this.baseUrl = baseUrl;
        this.view = view;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + "download").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[64 * 1024];
            begin();
            int n;
            while (keepGoing() && (n = in.read(buffer)) != -1) {
                count(n);
            }
            in.close();
        } catch (IOException e) {
            Log.w(TAG, "download failed", e);
        } finally {
            end();
            if (connection != null) {
                connection.disconnect();
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.onDownloadFinished();
            }
        });
    }
}
