package com.prinonix.speedtest.task;

import android.util.Log;

import com.prinonix.speedtest.activity.main.activity.speed.SpeedView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Upload phase: POSTs random bytes to uploadUrl until the size limit, the time limit or
 * stopTest(), then calls onUploadFinished on the main thread. The body is sent chunked, so it may
 * end at any point.
 */
public class UploadThread extends SpeedMeter {
    private static final String TAG = "UploadThread";
    private static final long SIZE_LIMIT = 20L * 1024 * 1024;

    private final String uploadUrl;
    private final SpeedView view;

    public UploadThread(String uploadUrl, SpeedView view) {
        this.uploadUrl = uploadUrl;
        this.view = view;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            byte[] buffer = new byte[64 * 1024];
            new Random().nextBytes(buffer);
            connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setChunkedStreamingMode(buffer.length);
            OutputStream out = connection.getOutputStream();
            begin();
            while (keepGoing() && bytes() < SIZE_LIMIT) {
                out.write(buffer);
                count(buffer.length);
            }
            out.close();
            int code = connection.getResponseCode();
            Log.d(TAG, "upload answered " + code);
        } catch (IOException e) {
            Log.w(TAG, "upload failed", e);
        } finally {
            end();
            if (connection != null) {
                connection.disconnect();
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.onUploadFinished();
            }
        });
    }
}
