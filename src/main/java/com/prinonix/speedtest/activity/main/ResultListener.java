package com.prinonix.speedtest.activity.main;

import com.prinonix.speedtest.model.SpeedResult;

/**
 * Receives a saved result instead of the speed view, when one is set through
 * SpeedFragmentUpdate.setSpeedListener.
 */
public interface ResultListener {
    void onResultReady(SpeedResult result);
}
