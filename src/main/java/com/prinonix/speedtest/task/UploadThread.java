package com.prinonix.speedtest.task;

import android.util.Log;

import com.prinonix.speedtest.activity.main.activity.speed.SpeedView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Random;

/**
 * Upload phase: POSTs random bytes to uploadUrl until the size limit, the time limit or
 * stopTest(), then calls onUploadFinished on the main thread. The body is sent chunked, so it may
 * end at any point.
 */
public class UploadThread extends SpeedMeter {
    private static final long SIZE_LIMIT = 20L * 1024 * 1024;

    public UploadThread(String uploadUrl, SpeedView view) {
        super(uploadUrl, view);
    }

    @Override
    void transfer(HttpURLConnection connection) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        new Random().nextBytes(buffer);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        connection.setChunkedStreamingMode(buffer.length);
        try (OutputStream out = connection.getOutputStream()) {
            begin();
            while (keepGoing() && bytes() < SIZE_LIMIT) {
                out.write(buffer);
                count(buffer.length);
            }
        }
        Log.d("UploadThread", "upload answered " + connection.getResponseCode());
    }

    @Override
    void finished() {
        view.onUploadFinished();
    }
}
