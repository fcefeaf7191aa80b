// Stand-in for Amazon Publisher Services' com.amazon.device.ads.DTBAdView (ad service, not served):
// a banner view that shows nothing; fetchAd answers through the listener's onAdFailed, on the main looper.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DTBAdView extends View {
    private final DTBAdBannerListener listener;

    public DTBAdView(Context context, DTBAdBannerListener listener) {
        super(context);
        this.listener = listener;
    }

    public void fetchAd(String renderingBundle) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed(this));
    }
}
