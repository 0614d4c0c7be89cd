/*
 * Works on its own thread. The constructor splits the host string into a name and a port. run
 * makes count blocking connects, each on a new socket closed by try-with-resources. Every time
 * measured and the final finish call are posted to the main looper, so SpeedView is only touched
 * on the UI thread.
 */
package com.prinonix.speedtest.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prinonix.speedtest.activity.main.activity.speed.SpeedView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Ping phase, despite the name: times TCP connects to the server and reports each round trip in
 * ms through showSpeed, then calls onPingFinished. A failed connect reports nothing.
 */
public class DownloadThread extends Thread {
    private static final String TAG = "DownloadThread";
    /**
     * Bounds each attempt: with count 5 and every connect timing out, run takes about 15 seconds
     * before it reports finish.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;

    private final String host;
    private final int port;
    private final int count;
    private final SpeedView view;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread built this
     * object.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param host "name:port", or "name" for port 80
     */
    public DownloadThread(String host, int count, SpeedView view) {
        // Splits at the last colon: "server:8080" gives host "server" and port 8080; a non-numeric
        // port makes parseInt throw here.
        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            this.host = host.substring(0, colon);
            this.port = Integer.parseInt(host.substring(colon + 1));
        } else {
            this.host = host;
            this.port = 80;
        }
        this.count = count;
        this.view = view;
    }

    @Override
    public void run() {
        // With count 0 or below the loop is skipped and only the finish call is posted.
        for (int i = 0; i < count; i++) {
            try (Socket socket = new Socket()) {
                // nanoTime is monotonic, so clock changes do not skew the reading; the
                // InetSocketAddress is built after this, so its name lookup is counted along with
                // the handshake.
                long start = System.nanoTime();
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                // Nanoseconds to milliseconds: 12,500,000 ns gives 12.5 ms. The value is final so
                // the posted Runnable can capture it.
                final double ms = (System.nanoTime() - start) / 1e6;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showSpeed(ms);
                    }
                });
            } catch (IOException e) {
                // A failure is logged and the loop goes on, so the view may get fewer readings
                // than count.
                Log.w(TAG, "ping to " + host + ":" + port + " failed", e);
            }
        }
        // Posted after all attempts; the handler runs posts in order, so this comes after the last
        // reading.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.onPingFinished();
            }
        });
    }
}
