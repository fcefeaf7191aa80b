// Stand-in for Amazon Publisher Services' com.amazon.device.ads.DTBAdRequest (ad service, not served):
// every load answers "no ad" through the callback's onFailure, on the main looper.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Ignored here; the library sends these slot sizes with the request.
     */
    public void setSizes(DTBAdSize... sizes) {
    }

    public void loadAd(DTBAdCallback callback) {
        handler.post(() -> callback.onFailure(new AdError()));
    }

    /** Drops an answer not yet delivered. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
