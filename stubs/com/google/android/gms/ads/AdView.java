// Stand-in for the ad SDK's banner view (the real SDK is not served here): a plain view that
// layouts inflate; a load answers onAdLoaded, on the main looper, to the listener set by then.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;
    private AdRequest lastRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always answers onAdLoaded and never onAdFailedToLoad; the SDK's loadAd fetches over the
     * network and can fail.
     */
    public void loadAd(AdRequest request) {
        lastRequest = request;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /** The request of the last load, so that a test can read what was asked for. */
    public AdRequest getLastRequest() {
        return lastRequest;
    }
}
