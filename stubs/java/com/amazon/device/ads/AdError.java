// Stand-in for Amazon Publisher Services' com.amazon.device.ads.AdError (ad service, not served):
// the "no ad" answer of every request.
package com.amazon.device.ads;

/**
 * Unlike the library's AdError, it carries no code or message.
 */
public class AdError {
    AdError() {
    }
}
