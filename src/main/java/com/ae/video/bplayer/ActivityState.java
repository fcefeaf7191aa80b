/*
 * Keeps one static flag for the process, written only through setStarted and lost when the process
 * ends.
 */
package com.ae.video.bplayer;

/**
 * Whether the player activity has started in this process.
 */
public final class ActivityState {
    private static boolean started;

    private ActivityState() {
    }

    public static void setStarted(boolean value) {
        started = value;
    }
}
