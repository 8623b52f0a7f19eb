// Stand-in for the ad SDK's interstitial ad (the real SDK is not served here). A load answers on
// the main looper, LOAD_MILLIS later as a network would: with an ad, or with a LoadAdError while a
// test has set failLoads. show() reports the ad shown, then dismissed, as if the user closed it;
// an ad loaded more than an hour before has expired, and show() reports that it failed to show.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    /** Set only by tests: while true, every load fails. */
    public static boolean failLoads;

    private static final long LOAD_MILLIS = 300;
    private static final long EXPIRY_MILLIS = 60 * 60 * 1000;

    private final long loadedAt = SystemClock.elapsedRealtime();
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd() {
    }

    /**
     * Unlike the SDK, which loads the ad for this unit id and request, this stub ignores the
     * context, unit id and request.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        boolean fail = failLoads;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (fail) {
                callback.onAdFailedToLoad(new LoadAdError());
            } else {
                callback.onAdLoaded(new InterstitialAd());
            }
        }, LOAD_MILLIS);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * The activity is ignored here, whereas the SDK displays the ad over it.
     */
    public void show(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        if (SystemClock.elapsedRealtime() - loadedAt > EXPIRY_MILLIS) {
            main.post(() -> {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError());
                }
            });
            return;
        }
        main.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdShowedFullScreenContent();
            }
        });
        main.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
