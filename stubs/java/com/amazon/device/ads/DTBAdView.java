// Stand-in for Amazon Publisher Services' com.amazon.device.ads.DTBAdView (ad service, not served):
// a banner view that shows nothing.
package com.amazon.device.ads;

import android.content.Context;
import android.view.View;

public class DTBAdView extends View {
    public DTBAdView(Context context, DTBAdBannerListener listener) {
        super(context);
    }
}
