/*
 * Shows one item's picture and texts taken from the launching intent, with a banner ad and a
 * preloaded interstitial, and offers buttons to launch another installed app or to continue to
 * MainActivity. Ads are requested personalized or not according to the consent flag saved by
 * ConsentLauncherActivity, and the menu can change that flag by reopening the consent form.
 * onResume loads the interstitial, and its load result, success or failure, then triggers the
 * banner load. Both ways out, Continue and finish(), show that interstitial first when one is
 * ready and move on from its callbacks. On the first launch after a time set in resources, a
 * one-time rating dialog appears.
 */
package com.altalor.planemodairplanes;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class AdGateActivity extends AppCompatActivity {

    /**
     * Preference file for the one-time rating flag, while CONSENT_PREFS and
     * NON_PERSONALIZED_ADS_KEY hold the same values as in ConsentLauncherActivity, so this
     * activity reads the choice saved there.
     */
    public static final String RATING_PREFS    = "zlj8fkmaou4";
    private static final String KEY_RATED      = "Z2zkgd5";
    private static final String NON_PERSONALIZED_ADS_KEY = "awtfilfk92fer";
    public static final String CONSENT_PREFS   = "Dq4pssyjmhcw5";

    /**
     * Set in onCreate from the stored flag and rewritten by savePersonalizedAdsChoice, then read
     * each time an ad request is built, so a change affects only later requests.
     */
    private boolean personalizedAds;
    /**
     * Set to true only by the Continue button and reset by finish(); proceedToNextScreen reads it
     * to choose between opening MainActivity and closing.
     */
    private boolean openMainOnClose = false;

    private AdView bannerAd;
    /**
     * Holds a loaded interstitial until it is shown; null means none is ready, which makes both
     * ways out proceed at once and lets onResume load a new one.
     */
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;

    /**
     * Filled from the launching intent's extras in onCreate, and each is null when its extra is
     * absent.
     */
    String imageKey, titleValue, subtitleValue, descriptionValue, outputFileName;

    private TextView titleText;
    private TextView subtitleText;
    private TextView descriptionText;
    private Button openAppButton;
    private Button continueButton;

    //GDPR
    private void loadConsentForm() {
        // Reopened from the menu, the form rewrites the stored preference and personalizedAds, so
        // the next ad requests follow the new choice.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Ywhpqu4kd20czf));
        } catch (MalformedURLException e) {
            // the form is built with a null URL
        }
        // The form shows itself as soon as it has loaded; closing it stores true only for
        // PERSONALIZED and false for every other status, and a form error also stores false.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override public void onConsentFormLoaded() { consentForm.show(); }
                    @Override public void onConsentFormOpened() {}
                    @Override public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            savePersonalizedAdsChoice(true);
                        } else {
                            savePersonalizedAdsChoice(false);
                        }
                    }
                    @Override public void onConsentFormError(String errorDescription) {
                        savePersonalizedAdsChoice(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * Stores the inverse of the choice, so true means personalized ads were refused:
     * personalized=true writes false, personalized=false writes true. onCreate inverts it back.
     */
    private void savePersonalizedAdsChoice(boolean personalized) {
        personalizedAds = personalized;
        Boolean nonPersonalized = true;
        if (personalized) {
            nonPersonalized = false;
        }
        getSharedPreferences(CONSENT_PREFS, MODE_PRIVATE)
                .edit()
                .putBoolean(NON_PERSONALIZED_ADS_KEY, nonPersonalized)
                .commit();
    }

    //MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gm3qp5scxixz7m4pi, menu);
        return true;
    }

    //ADS
    private void loadBannerAd() {
        // Without personalization the request carries the npa=1 network extra, which asks AdMob
        // for non-personalized ads; loadInterstitial builds its request the same way.
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAd.loadAd(adRequest);
        // The banner stays hidden until an ad arrives, and a failed load leaves it as it was.
        bannerAd.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }
            @Override public void onAdFailedToLoad(LoadAdError adError) {}
        });
    }

    private void loadInterstitial() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The banner load is chained to both outcomes of this load, so each loadInterstitial call
        // requests one banner, and only after the interstitial request has ended.
        InterstitialAd.load(this, getString(R.string.bu4iwf2mokgtbelq), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // onAdShowedFullScreenContent clears the reference when the ad appears, so
                        // by the time dismissal calls proceedToNextScreen, interstitialAd is
                        // already null and the next finish() really closes.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override public void onAdDismissedFullScreenContent() {
                                proceedToNextScreen();
                            }
                            @Override public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Clearing before proceeding keeps finish() from trying to show
                                // the same failed ad again.
                                interstitialAd = null;
                                proceedToNextScreen();
                            }
                            @Override public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        loadBannerAd();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    /**
     * Hides the banner, then either shows the ready interstitial, whose callbacks later call
     * proceedToNextScreen, or proceeds at once.
     */
    private void showInterstitialThenProceed() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedToNextScreen();
        }
    }

    /**
     * When openMainOnClose is true (Continue was pressed), MainActivity starts on top and this
     * activity stays in the back stack; otherwise finish() closes it, passing again through the
     * overridden finish().
     */
    private void proceedToNextScreen() {
        if (openMainOnClose) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        } else {
            finish();
        }
    }

    /**
     * The first call shows a loaded interstitial instead of closing. Its dismissal, or its failure to
     * show, calls proceedToNextScreen(), which calls finish() again with interstitialAd already
     * null, so super.finish() runs.
     */
    @Override
    public void finish() {
        // Clearing the flag makes any interstitial shown from here end in closing, not in
        // launching MainActivity.
        openMainOnClose = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume, and on returning after an ad was shown, interstitialAd is null and
        // a fresh one is requested; a loaded ad not yet shown is kept.
        if (interstitialAd == null) {
            loadInterstitial();
        }
    }

    //MAIN
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ugln3p1jsua5as);

        // determine ad preferences from launcher choice
        SharedPreferences consentPrefs = getSharedPreferences(CONSENT_PREFS, MODE_PRIVATE);
        // The stored flag means non-personalized, so it is negated; with nothing stored, the
        // default false gives personalizedAds true.
        personalizedAds = !consentPrefs.getBoolean(NON_PERSONALIZED_ADS_KEY, false);

        bannerAd = findViewById(R.id.bannerAdView);
        // rating prompt
        long nowSec = System.currentTimeMillis() / 1000;
        // The due time is a resource string parsed as whole seconds since the epoch and compared
        // with the current time in seconds; a non-numeric value makes parseLong throw.
        long dueSec = Long.parseLong(getString(R.string.dwsheqx65s8a));
        boolean rated = getSharedPreferences(RATING_PREFS, MODE_PRIVATE)
                .getBoolean(KEY_RATED, false);
        // Example: with dueSec 1000, nowSec 1001 and no flag stored, the dialog is built; once the
        // flag is written it never appears again.
        if (nowSec > dueSec && !rated) {
            try {
                AlertDialog.Builder ratingDialog = new AlertDialog.Builder(AdGateActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View ratingView = inflater.inflate(R.layout.y86e0knzu, null);
                final RatingBar ratingBar = ratingView.findViewById(R.id.hjmc7sipb1owoejo);
                ratingDialog.setTitle(getString(R.string.Wjwnowcm7w));
                ratingDialog.setMessage(getString(R.string.W0ozore1i));
                ratingDialog.setPositiveButton(getString(R.string.lyvz09guqo), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        float value = ratingBar.getRating();
                        // Only four stars or more lead to the store; for example, a rating of 3.5
                        // shows a toast instead.
                        if (value >= 4.0f) {
                            try {
                                // The market: scheme needs an app that handles it; when none does,
                                // startActivity throws ActivityNotFoundException and the web
                                // address is opened instead.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                                startActivity(intent);
                            } catch (ActivityNotFoundException notFound) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(AdGateActivity.this, getString(R.string.Mghrtxt8jhkhz), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // Not cancelable, so the dialog is left only through its one button.
                ratingDialog.setCancelable(false);
                ratingDialog.setView(ratingView);
                ratingDialog.show();
            } catch (Exception after) {
                after.printStackTrace();
            }
            // The flag is written after the try, so it is set even when building or showing the
            // dialog threw, and the prompt is not retried.
            getSharedPreferences(RATING_PREFS, MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_RATED, true)
                    .commit();
        }

        // retrieve values from intent
        imageKey = getIntent().getStringExtra("utmp2cvbijuhrge4");
        titleValue = getIntent().getStringExtra("Vfnnci12wcwhrfjs");
        subtitleValue = getIntent().getStringExtra("f6ynixkf4miryrj");
        descriptionValue = getIntent().getStringExtra("Kwyz84b2ayx");
        outputFileName = getIntent().getStringExtra("v3dzctetvsrybagpm");

        //show a picture
        ImageView imageView = findViewById(R.id.ughfhhpu4);
        // The drawable name joins a fixed prefix, the imageKey extra and a trailing "a"; a missing
        // extra puts the text null into the name, and getIdentifier returns 0 when no drawable has
        // that name.
        String imageName = "yevofilarcgjl2f" + imageKey + "a";
        int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        imageView.setImageResource(resId);

        // text views
        titleText = findViewById(R.id.p6swp3i);
        subtitleText = findViewById(R.id.Ylvhckqhzygzyx);
        descriptionText = findViewById(R.id.Zmhiozfm2nhikyhdp);

        // set texts
        titleText.setText(titleValue);
        subtitleText.setText(subtitleValue);
        descriptionText.setText(descriptionValue);

        // buttons
        openAppButton = findViewById(R.id.rl7uuwzkv4tsrqh1c);
        continueButton = findViewById(R.id.R2ktv3g);

        // handle button clicks
        openAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target package name comes from a resource; getLaunchIntentForPackage returns
                // null when that app is not installed or has no launcher entry, which leads to the
                // dialog below.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.c022g0zxcucki));
                if (launchIntent != null) {
                    // FLAG_ACTIVITY_NEW_TASK opens the other app in its own task rather than on
                    // top of this one.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } else {
                    // Not installed, tell the user
                    new AlertDialog.Builder(AdGateActivity.this)
                        .setTitle(getString(R.string.Pobhll5i5e0jmus))
                        .setMessage(getString(R.string.tqwa0fip1lblx))
                        .setPositiveButton(getString(R.string.Jbv4myfbbv3qs), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .create()
                        .show();
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before the ad is shown makes the interstitial's dismissal open
                // MainActivity instead of closing.
                openMainOnClose = true;
                showInterstitialThenProceed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both items run their work inside try blocks that swallow failures, such as no app able
        // to open the privacy link; the method returns true for every item, so none is passed on.
        if (id == R.id.Wnsohlhmiepq) {
            Uri uri = Uri.parse(getString(R.string.Ywhpqu4kd20czf));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                // ignored
            }
        } else if (id == R.id.oifv2ee7oldt) {
            try {
                loadConsentForm();
            } catch (Exception e) {
                // ignored
            }
        }
        return true;
    }
}
