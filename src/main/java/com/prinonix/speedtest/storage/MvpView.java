package com.prinonix.speedtest.storage;

/**
 * Marker for the views that a BasePresenter drives.
 */
public interface MvpView {
}
