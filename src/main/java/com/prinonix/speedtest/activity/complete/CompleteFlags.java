package com.prinonix.speedtest.activity.complete;

/**
 * Set by CompleteTestActivity and read by SpeedFragmentUpdate.onResume on the way back.
 */
public class CompleteFlags {
    /**
     * The completion screen was left: the main screen blanks its readouts.
     */
    public static boolean exitRequested = false;
    /**
     * "Test again" was tapped: the main screen starts a new run.
     */
    public static boolean startNewTest = false;
}
