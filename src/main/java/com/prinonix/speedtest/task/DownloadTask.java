package com.prinonix.speedtest.task;

import com.prinonix.speedtest.activity.main.activity.speed.SpeedView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Download phase: reads baseUrl + "download" until the stream ends, stopTest() is called or the
 * time limit passes, then calls onDownloadFinished on the main thread.
 */
public class DownloadTask extends SpeedMeter {
    /**
     * @param baseUrl server base URL ending with "/"
     */
    public DownloadTask(String baseUrl, SpeedView view) {
        super(baseUrl + "download", view);
    }

    @Override
    void transfer(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[64 * 1024];
            begin();
            int n;
            while (keepGoing() && (n = in.read(buffer)) != -1) {
                count(n);
            }
        }
    }

    @Override
    void finished() {
        view.onDownloadFinished();
    }
}
