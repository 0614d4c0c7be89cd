/*
 * Value object for one test: time in epoch milliseconds, ping, download and upload as doubles, and
 * the network name. Gson reads and writes the private fields directly, so the field names are the
 * JSON keys passed between screens.
 */
package com.prinonix.speedtest.model;

/**
 * One finished test. Gson turns it to JSON for the screens that show it.
 */
public class SpeedResult {
    private long time;
    private double ping;
    private double download;
    private double upload;
    private String name;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getPing() {
        return ping;
    }

    public void setPing(double ping) {
        this.ping = ping;
    }

    public double getDownload() {
        return download;
    }

    public void setDownload(double download) {
        this.download = download;
    }

    public double getUpload() {
        return upload;
    }

    public void setUpload(double upload) {
        this.upload = upload;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
