// Stand-in for Amazon Publisher Services' com.amazon.device.ads.DTBAdInterstitial (ad service, not served):
// there is never an ad to show, so fetchAd and show() answer through the listener's onAdFailed, on the main looper.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class DTBAdInterstitial {
    private final DTBAdInterstitialListener listener;

    public DTBAdInterstitial(Activity activity, DTBAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void fetchAd(String renderingBundle) {
        show();
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed(null));
    }
}
