// Stand-in for the consent SDK's ConsentForm (the real SDK is not served here). load() answers on
// the main looper, with an error when no privacy policy URL was given; show() opens a plain dialog
// with one button for each option asked for and stores the choice.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The SDK loads a web form and can fail on network errors; here only a null URL fails.
            if (builder.privacyPolicyUrl == null) {
                builder.listener.onConsentFormError("No privacy policy URL.");
            } else {
                builder.listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setMessage(builder.privacyPolicyUrl.toString())
                .setCancelable(false);
        if (builder.personalizedAdsOption) {
            dialog.setPositiveButton("Personalized ads", (d, which) -> close(ConsentStatus.PERSONALIZED));
        }
        if (builder.nonPersonalizedAdsOption) {
            dialog.setNegativeButton("Non-personalized ads", (d, which) -> close(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
        builder.listener.onConsentFormOpened();
    }

    private void close(ConsentStatus status) {
        ConsentInformation.getInstance(builder.context).setConsentStatus(status);
        builder.listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyPolicyUrl;
        private ConsentFormListener listener = new ConsentFormListener() {
        };
        private boolean personalizedAdsOption;
        private boolean nonPersonalizedAdsOption;

        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
            this.privacyPolicyUrl = privacyPolicyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedAdsOption = true;
            return this;
        }

        /**
         * The SDK's Builder also has withAdFreeOption; here it is missing, and close always passes
         * false for userPrefersAdFree.
         */
        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
