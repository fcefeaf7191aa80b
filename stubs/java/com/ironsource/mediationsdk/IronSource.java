// Stand-in for IronSource's com.ironsource.mediationsdk.IronSource (ad service, not served): no interstitial
// is ever ready, and every load answers through the listener's onInterstitialAdLoadFailed, on the main looper.
package com.ironsource.mediationsdk;

import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public final class IronSource {
    private static InterstitialListener interstitialListener;

    private IronSource() {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        InterstitialListener listener = interstitialListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInterstitialAdLoadFailed(new IronSourceError()));
        }
    }

    public static boolean isInterstitialReady() {
        return false;
    }
}
