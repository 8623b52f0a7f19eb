/*
 * Shows a list of seven items, each with a card and a button that store the item's id and four
 * resource strings in fields before opening AdLoadingActivity. Opening the detail screen goes
 * through an interstitial when one is held: navigation then waits for the ad's dismissal or show
 * failure, and happens at once when no ad is held. onResume initializes MobileAds and requests an
 * interstitial whenever none is held. Either load outcome swaps the loading layout for the
 * fallback layout and then requests the banner. A stored consent flag decides whether requests
 * carry the non-personalized extra, and the options menu can open the privacy page or change that
 * flag.
 */
package com.altalor.planemodairplanes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * Kept in a field so the listener's onConsentFormLoaded can call show on the same form. It is
     * assigned before load is called, so the field is set by the time that callback runs.
     */
    private ConsentForm consentForm;
    /**
     * When true, ad requests are built plain; when false, they carry the "npa" = "1" extra. It is
     * read from preferences in onCreate and set again by a consent change from the menu.
     */
    private boolean personalizedAds;
    /**
     * Non-null only between a successful load and the moment the ad is shown or fails to show.
     * onResume uses null to mean "load a new one".
     */
    private InterstitialAd interstitialAd;
    /**
     * Visible while an interstitial request is pending; onResume shows it and either load callback
     * hides it.
     */
    private LinearLayout loadingLayout;
    /**
     * Hidden by onResume and shown by both load callbacks, so it appears once an interstitial
     * request has finished, whether or not it succeeded.
     */
    private LinearLayout fallbackLayout;
    /**
     * Hidden when an item is tapped; only loadBannerAd's onAdLoaded makes it visible again.
     */
    private AdView bannerAdView;

    /**
     * These five fields hold the last tapped item and are read by openDetailActivity. That may
     * happen later, when an interstitial is dismissed, so a click handler must set all five before
     * calling showInterstitialThenOpenDetail.
     */
    String selectedId;
    String titleText;
    String subtitleText;
    String description;
    String outputFileName;

    /**
     * Stores the inverse of personalizedAds: true means requests must be non-personalized. Both
     * onCreate and saveAdsConsent rely on this inversion.
     */
    private static final String NON_PERSONALIZED_ADS_KEY = "awtfilfk92fer";
    /**
     * Preferences file shared by onCreate, which reads the consent flag, and saveAdsConsent, which
     * writes it.
     */
    public static final String CONSENT_PREFS = "Dq4pssyjmhcw5";

    /**
     * Builds a consent form offering both the personalized and the non-personalized option, with
     * the privacy URL from the same string resource the menu opens. Loading is asynchronous: the
     * form is displayed only from onConsentFormLoaded, and a load error reaches the empty
     * onConsentFormError, so nothing is shown.
     */
    private void showConsentForm() {
        URL privacyUrl = null;

        try {
            privacyUrl = new URL(getString(R.string.Ywhpqu4kd20czf));
        } catch (MalformedURLException e) {
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus,
                                                    Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including a non-personalized or
                        // unknown one, is saved as no consent. userPrefersAdFree is not used.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveAdsConsent(true);
                        } else {
                            saveAdsConsent(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                }).withNonPersonalizedAdsOption().withPersonalizedAdsOption().build();

        consentForm.load();
    }

    /**
     * Sets personalizedAds at once so later requests in this session follow it, then persists the
     * inverse. For example, consent true stores false under the key, the next onCreate reads
     * false, and personalizedAds becomes true again.
     */
    private void saveAdsConsent(boolean consent) {
        personalizedAds = consent;
        Boolean value = true;
        SharedPreferences pref = getSharedPreferences(CONSENT_PREFS, MODE_PRIVATE);
        if (consent) value = false;
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        pref.edit().putBoolean(NON_PERSONALIZED_ADS_KEY, value).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible. onOptionsItemSelected handles its items.
        getMenuInflater().inflate(R.menu.gm3qp5scxixz7m4pi, menu);
        return true;
    }

    /**
     * Builds the same request as the interstitial from personalizedAds. The banner becomes
     * visible only when an ad arrives, and a failed load leaves its visibility unchanged.
     */
    private void loadBannerAd() {
        // personalizedAds is read at call time, so a consent change made after the interstitial
        // request still affects this banner request.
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

        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // solo no lo pintamos
            }
        });
    }

    /**
     * Called only from the MobileAds initialization callback in onResume. Both outcomes hide the
     * loading layout, show the fallback layout and then call loadBannerAd, so the banner is always
     * requested after the interstitial result arrives and never in parallel with it.
     */
    private void loadInterstitialAd() {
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

        InterstitialAd.load(
                this,
                getString(R.string.sjayt0b),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Holding the ad lets showInterstitialThenOpenDetail display it and stops
                        // onResume from requesting another while it is unused.
                        interstitialAd = ad;
                        loadingLayout.setVisibility(View.GONE);
                        fallbackLayout.setVisibility(View.VISIBLE);

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            // interstitialAd was already cleared in onAdShowedFullScreenContent.
                            // When the user comes back from the detail screen, onResume therefore
                            // sees null and requests a fresh ad.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                openDetailActivity();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Cleared so the next tap opens the detail screen directly and the
                                // next onResume loads a replacement. Navigation still happens, so
                                // a broken ad never blocks the user.
                                interstitialAd = null;
                                openDetailActivity();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad is on screen, so the same ad object
                                // can never be shown twice.
                                interstitialAd = null;
                            }
                        });

                        // 👉 AHORA que tenemos vista fallback, cargamos el banner
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadingLayout.setVisibility(View.GONE);
                        fallbackLayout.setVisibility(View.VISIBLE);

                        // aun así intentamos banner
                        loadBannerAd();
                    }
                }
        );
    }

    /**
     * With an ad held, navigation is deferred to the ad's full-screen callbacks. Without one, it
     * happens right away. In both paths the banner is hidden first.
     */
    private void showInterstitialThenOpenDetail() {
        // al entrar en intersticial ocultamos banner
        bannerAdView.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(MainActivity.this);
        } else {
            openDetailActivity();
        }
    }

    /**
     * Copies the current selection fields into extras under fixed keys at the moment of the call,
     * so the values of the most recent tap are sent.
     */
    private void openDetailActivity() {
        Intent i = new Intent(MainActivity.this, AdLoadingActivity.class);
        i.putExtra("utmp2cvbijuhrge4", selectedId);
        i.putExtra("Vfnnci12wcwhrfjs", titleText);
        i.putExtra("f6ynixkf4miryrj", subtitleText);
        i.putExtra("Kwyz84b2ayx", description);
        i.putExtra("v3dzctetvsrybagpm", outputFileName);
        startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads only when no ad is held. An ad that loaded but was never shown survives pause
        // and resume, and the screen stays in its fallback state.
        if (interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            fallbackLayout.setVisibility(View.GONE);

            // MobileAds.initialize is called on every qualifying resume. The interstitial request
            // is made only inside its completion callback, so loading never starts before the SDK
            // reports ready.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadInterstitialAd();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout is inflated with it.
        setTheme(R.style.Theme_MyTheme);
        setContentView(R.layout.activity_main);

        // Read before any view setup, so personalizedAds is ready before onResume triggers the
        // first ad request.
        SharedPreferences pref = getSharedPreferences(CONSENT_PREFS, MODE_PRIVATE);
        // A stored true becomes personalizedAds = false, so requests carry "npa". A missing key
        // reads as false and yields plain requests.
        if (pref.getBoolean(NON_PERSONALIZED_ADS_KEY, false))
            personalizedAds = false;
        else
            personalizedAds = true;

        // These views must be bound here, because onResume runs after onCreate and uses
        // loadingLayout and fallbackLayout immediately.
        loadingLayout = findViewById(R.id.crnxct4fuzg1as7kl);
        fallbackLayout = findViewById(R.id.epicp7d2eez);

        // el XML debe tener un AdView con id bannerAdView
        bannerAdView = findViewById(R.id.bannerAdView);

        // Each of the seven items has a card and a button with identical handlers that set the
        // same id and four strings. For example, tapping item three's card or its button both send
        // selectedId "3" with the same title, subtitle, description and file-name resources.
        // Changing an item means editing both of its handlers.
        final ConstraintLayout itemOneCard =
                findViewById(R.id.vmgx2dq);
        itemOneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedId is a decimal digit string from "1" to "7" that matches the item's
                // position in this list.
                selectedId = "1";
                titleText = getString(R.string.R694qhxr);
                subtitleText = getString(R.string.D2nzix4b6zvkbfgx);
                description = getString(R.string.Bnvatjl);
                outputFileName = getString(R.string.en5go4pp6fiz);
                showInterstitialThenOpenDetail();
            }
        });

        final Button itemOneButton = findViewById(R.id.Msfuq7zbevyqg2);
        itemOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = "1";
                titleText = getString(R.string.R694qhxr);
                subtitleText = getString(R.string.D2nzix4b6zvkbfgx);
                description = getString(R.string.Bnvatjl);
                outputFileName = getString(R.string.en5go4pp6fiz);
                showInterstitialThenOpenDetail();
            }
        });

        // Item two repeats the card and button pattern with selectedId "2" and its own four string
        // resources.
        final ConstraintLayout itemTwoCard =
                findViewById(R.id.buyqhkulzou2kuy6a);
        itemTwoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = "2";
                titleText = getString(R.string.b1s8twauujveip);
                subtitleText = getString(R.string.Ufne4ksabbbzupje);
                description = getString(R.string.Srjyrcc7vir2lkig);
                outputFileName = getString(R.string.w44rujgelepmeg);
                showInterstitialThenOpenDetail();
            }
        });

        final Button itemTwoButton = findViewById(R.id.Whb3lej2zvw3r);
        itemTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = "2";
                titleText = getString(R.string.b1s8twauujveip);
                subtitleText = getString(R.string.Ufne4ksabbbzupje);
                description = getString(R.string.Srjyrcc7vir2lkig);
                outputFileName = getString(R.string.w44rujgelepmeg);
                showInterstitialThenOpenDetail();
            }
        });

        // Item three, selectedId "3", again set identically from the card and the button.
        final ConstraintLayout itemThreeCard =
                findViewById(R.id.Wb4dzjlclywzwwo);
        itemThreeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = "3";
                titleText = getString(R.string.It7p45ea);
                subtitleText = getString(R.string.Nkaejj9);
                description = getString(R.string.nukt681lek0);
                outputFileName = getString(R.string.g2be6sfhamuum1dev);
                showInterstitialThenOpenDetail();
            }
        });

        final Button itemThreeButton = findViewById(R.id.hoqdayhovfbefn);
        itemThreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = "3";
                titleText = getString(R.string.It7p45ea);
                subtitleText = getString(R.string.Nkaejj9);
                description = getString(R.string.nukt681lek0);
                outputFileName = getString(R.string.g2be6sfhamuum1dev);
                showInterstitialThenOpenDetail();
            }
        });

        // Item four, selectedId "4", with the same five-field assignment before navigation.
        final ConstraintLayout itemFourCard =
                findViewById(R.id.eah505gpovcps);
        itemFourCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = "4";
                titleText = getString(R.string.thl2aicaa);
                subtitleText = getString(R.string.cbkmqakecrc);
                description = getString(R.string.Cytp2ynw);
                outputFileName = getString(R.string.A8k6flxc7ca);
                showInterstitialThenOpenDetail();
            }
        });

        final Button itemFourButton =
                findViewById(R.id.Tmyeooe9tlq6vwbe);
        itemFourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = "4";
                titleText = getString(R.string.thl2aicaa);
                subtitleText = getString(R.string.cbkmqakecrc);
                description = getString(R.string.Cytp2ynw);
                outputFileName = getString(R.string.A8k6flxc7ca);
                showInterstitialThenOpenDetail();
            }
        });

        // Item five, selectedId "5"; both handlers must stay in sync.
        final ConstraintLayout itemFiveCard = findViewById(R.id.Wy6kbxpidxz);
        itemFiveCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = "5";
                titleText = getString(R.string.Kjezrb0shkvr);
                subtitleText = getString(R.string.Rktggvumdlxzsi);
                description = getString(R.string.Ovogsqzc);
                outputFileName = getString(R.string.jk0wcevoq);
                showInterstitialThenOpenDetail();
            }
        });

        final Button itemFiveButton = findViewById(R.id.Fiwvxgvq);
        itemFiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = "5";
                titleText = getString(R.string.Kjezrb0shkvr);
                subtitleText = getString(R.string.Rktggvumdlxzsi);
                description = getString(R.string.Ovogsqzc);
                outputFileName = getString(R.string.jk0wcevoq);
                showInterstitialThenOpenDetail();
            }
        });

        // Item six, selectedId "6", following the same pattern.
        final ConstraintLayout itemSixCard = findViewById(R.id.I7raptduy);
        itemSixCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = "6";
                titleText = getString(R.string.afddp7v);
                subtitleText = getString(R.string.hkaqacjbupws53);
                description = getString(R.string.Zpfs5fwcnfy);
                outputFileName = getString(R.string.Kqnkzkkzg0);
                showInterstitialThenOpenDetail();
            }
        });

        final Button itemSixButton = findViewById(R.id.Rm8bbvu);
        itemSixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = "6";
                titleText = getString(R.string.afddp7v);
                subtitleText = getString(R.string.hkaqacjbupws53);
                description = getString(R.string.Zpfs5fwcnfy);
                outputFileName = getString(R.string.Kqnkzkkzg0);
                showInterstitialThenOpenDetail();
            }
        });

        // Item seven, selectedId "7", is the last item; no item is selected until one of these
        // handlers runs.
        final ConstraintLayout itemSevenCard =
                findViewById(R.id.Nydeutdrz5vzgtkl);
        itemSevenCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = "7";
                titleText = getString(R.string.V1bq9vkwuoemtl7);
                subtitleText = getString(R.string.Rznno5puyyksl);
                description = getString(R.string.khmogn00q3l4b);
                outputFileName = getString(R.string.Pa178hmmx);
                showInterstitialThenOpenDetail();
            }
        });

        final Button itemSevenButton =
                findViewById(R.id.Ojfaiwurabqonkrmd);
        itemSevenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = "7";
                titleText = getString(R.string.V1bq9vkwuoemtl7);
                subtitleText = getString(R.string.Rznno5puyyksl);
                description = getString(R.string.khmogn00q3l4b);
                outputFileName = getString(R.string.Pa178hmmx);
                showInterstitialThenOpenDetail();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true at the end consumes every menu selection, including ids that neither
        // branch matches.
        final int itemId = item.getItemId();

        if (itemId == R.id.Wnsohlhmiepq) {
            // Uses the same privacy URL resource as the consent form. If no app can handle
            // ACTION_VIEW, startActivity throws ActivityNotFoundException, which the catch
            // absorbs, so the tap does nothing.
            String url = getString(R.string.Ywhpqu4kd20czf);
            Uri privacyUrl = Uri.parse(url);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, privacyUrl);
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (itemId == R.id.oifv2ee7oldt) {
            // The consent form result updates preferences and the next requests; requests already
            // made keep their settings.
            try {
                // Any exception while the form is being built or loaded is absorbed here, and the
                // stored consent then stays unchanged.
                showConsentForm();
            } catch (Exception e) {
            }
        }

        return true;
    }
}
