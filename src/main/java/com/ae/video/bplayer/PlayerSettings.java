/*
 * Holds the decoder switch in a static field that PlayerUtil reads at two moments. The extension
 * renderer order is fixed when a renderers factory is built, but decoder filtering reads the
 * switch again at every codec lookup.
 */
package com.ae.video.bplayer;

/**
 * Decoder choice of the running app. The player's HW/SW label decides it at each toggle, so it is
 * kept for the process only; hardware decoding is on until the first toggle.
 */
public final class PlayerSettings {
    private static boolean hardwareDecoding = true;

    private PlayerSettings() {
    }

    public static boolean isHardwareDecoding() {
        return hardwareDecoding;
    }

    public static void setHardwareDecoding(boolean enabled) {
        hardwareDecoding = enabled;
    }
}
