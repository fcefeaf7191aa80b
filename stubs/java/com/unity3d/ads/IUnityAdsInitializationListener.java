// Stand-in for Unity Ads' com.unity3d.ads.IUnityAdsInitializationListener (ad service, not served).
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
