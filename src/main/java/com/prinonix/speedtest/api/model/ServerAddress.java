package com.prinonix.speedtest.api.model;

/**
 * One speed-test server from the "servers" list, read by Gson. The distance is a number sent as
 * a string.
 */
public class ServerAddress {
    private String url;
    private String host;
    private String distance;

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }

    public String getDistance() {
        return distance;
    }
}
