// Stand-in for Amazon Publisher Services' com.amazon.device.ads.DTBAdSize (ad service, not served):
// the size and slot of a request; no ad is ever served, so they are not kept.
package com.amazon.device.ads;

public class DTBAdSize {
    public DTBAdSize(int width, int height, String slotUUID) {
    }

    public static final class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUUID) {
            super(0, 0, slotUUID);
        }
    }
}
