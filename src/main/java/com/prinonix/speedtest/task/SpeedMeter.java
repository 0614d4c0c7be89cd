package com.prinonix.speedtest.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prinonix.speedtest.activity.main.activity.speed.SpeedView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measuring part shared by DownloadTask and UploadThread: runs one transfer over a connection to
 * url, counts its bytes and turns them into Mbps (bytes * 8 / 1e6 per second since begin()), then
 * tells the view on the main thread. Errors end the transfer quietly.
 */
abstract class SpeedMeter extends Thread {
    /** A transfer stops after this long even if it has not ended. */
    static final long TIME_LIMIT_MS = 15000;

    final SpeedView view;
    private final String url;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile double currentSpeed;
    private volatile double finalSpeed;
    private volatile boolean stopped;
    private long startNanos;
    private long bytes;

    SpeedMeter(String url, SpeedView view) {
        this.url = url;
        this.view = view;
    }

    /** Moves the bytes over the open connection, calling begin() and count(). */
    abstract void transfer(HttpURLConnection connection) throws IOException;

    /** Tells the view that the transfer has ended; runs on the main thread. */
    abstract void finished();

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            transfer(connection);
        } catch (IOException e) {
            Log.w(getClass().getSimpleName(), "transfer from " + url + " failed", e);
        } finally {
            end();
            if (connection != null) {
                connection.disconnect();
            }
        }
        mainHandler.post(this::finished);
    }

    /** Starts the clock; call right before the first byte is moved. */
    void begin() {
        startNanos = System.nanoTime();
        bytes = 0;
    }

    /** Adds n transferred bytes and updates the current speed. */
    void count(int n) {
        bytes += n;
        currentSpeed = speedNow();
    }

    /** False once stopTest() was called or the time limit has passed. */
    boolean keepGoing() {
        return !stopped && System.nanoTime() - startNanos < TIME_LIMIT_MS * 1000000L;
    }

    /** Sets the final speed over the whole transfer. */
    void end() {
        if (startNanos != 0) {
            finalSpeed = speedNow();
            currentSpeed = finalSpeed;
        }
    }

    long bytes() {
        return bytes;
    }

    private double speedNow() {
        double seconds = (System.nanoTime() - startNanos) / 1e9;
        return seconds > 0 ? bytes * 8 / 1e6 / seconds : 0;
    }

    /** Speed so far in Mbps; safe to read from any thread. */
    public double getCurrentSpeed() {
        return currentSpeed;
    }

    /** Speed over the whole transfer in Mbps, or 0 until the transfer has ended. */
    public double getFinalSpeed() {
        return finalSpeed;
    }

    /** Ends the transfer after the current read or write. */
    public void stopTest() {
        stopped = true;
    }
}
