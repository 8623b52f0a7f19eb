/*
 * Settles the ad-consent choice before MainActivity opens. onCreate asks the consent service for
 * the current status. Inside the EEA or an unknown region, a known status is saved directly and an
 * unknown one brings up the consent form, while outside it personalized ads are saved. The
 * outcomes handled here end in saveConsentAndContinue, which stores the flag AdGateActivity reads,
 * starts MainActivity and finishes this activity.
 */
package com.altalor.planemodairplanes;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentLauncherActivity extends AppCompatActivity {
    /**
     * These constants hold the same values as in AdGateActivity, so both activities share one
     * preference file and key.
     */
    private static final String NON_PERSONALIZED_ADS_KEY = "awtfilfk92fer";
    public static final String CONSENT_PREFS = "Dq4pssyjmhcw5";

    private ConsentForm consentForm;

    private void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] pubIds = { getString(R.string.Gmkuq5pv) };
        consentInformation.requestConsentInfoUpdate(pubIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentInformation info = ConsentInformation.getInstance(getBaseContext());
                if (info.isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        case UNKNOWN:
                            loadConsentForm();
                            break;
                        case PERSONALIZED:
                            saveConsentAndContinue(true);
                            break;
                        case NON_PERSONALIZED:
                            saveConsentAndContinue(false);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Outside the EEA the form is skipped and personalized ads are stored.
                    saveConsentAndContinue(true);
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // If the status cannot be fetched, non-personalized ads are stored and the app
                // still continues.
                saveConsentAndContinue(false);
            }
        });
    }

    private void saveConsentAndContinue(boolean personalized) {
        // The flag records refusal: personalized true stores false and personalized false stores
        // true, matching how AdGateActivity negates it on read.
        boolean choice = !personalized;
        // commit() writes synchronously, so the value is stored before MainActivity starts.
        getSharedPreferences(CONSENT_PREFS, MODE_PRIVATE)
                .edit()
                .putBoolean(NON_PERSONALIZED_ADS_KEY, choice)
                .commit();
        Intent next = new Intent(this, MainActivity.class);
        startActivity(next);
        // Finishing removes the launcher from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Ywhpqu4kd20czf));
        } catch (MalformedURLException e) {
            // the form is built with a null URL
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormOpened() {}
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Every status other than PERSONALIZED is stored as non-personalized, and
                        // a form error does the same, so each outcome of the form reaches
                        // MainActivity.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentAndContinue(true);
                        } else {
                            saveConsentAndContinue(false);
                        }
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        saveConsentAndContinue(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ri0ezqq);

        requestConsentInfo();
    }
}
