// Stand-in for Amazon Publisher Services' com.amazon.device.ads.AdRegistration (ad service, not served):
// registration does nothing, no ad is ever served.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static final AdRegistration INSTANCE = new AdRegistration();

    private AdRegistration() {
    }

    public static AdRegistration getInstance(String appKey, Context context) {
        return INSTANCE;
    }

    /**
     * Ignored here; the library uses it to allow location in ad requests.
     */
    public static void useGeoLocation(boolean enabled) {
    }
}
