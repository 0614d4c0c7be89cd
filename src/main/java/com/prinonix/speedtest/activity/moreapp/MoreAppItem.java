/*
 * Plain holder for one app entry. The grid reads the name, image path and package name; the id,
 * install state and live flag have setters only.
 */
package com.prinonix.speedtest.activity.moreapp;

/**
 * One app of the cached Discovery list.
 */
public class MoreAppItem {
    /**
     * No getter; it is set along with the other fields when an entry is built.
     */
    private int id;
    private String name;
    private String pathImage;
    private String packageName;
    private String stateInstall;
    private boolean live;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPathImage() {
        return pathImage;
    }

    public void setPathImage(String pathImage) {
        this.pathImage = pathImage;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStateInstall(String stateInstall) {
        this.stateInstall = stateInstall;
    }

    public void setLive(boolean live) {
        this.live = live;
    }
}
