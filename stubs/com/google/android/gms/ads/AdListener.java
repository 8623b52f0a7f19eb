// Stand-in for the ad SDK's AdListener (the real SDK is not served here).
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has onAdOpened, onAdClosed, onAdClicked and onAdImpression.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
