// Stand-in for Amazon Publisher Services' com.amazon.device.ads.DTBAdResponse (ad service, not served):
// no request succeeds, so none is ever made.
package com.amazon.device.ads;

public class DTBAdResponse {
    private DTBAdResponse() {
    }

    public String getRenderingBundle() {
        return "";
    }
}
