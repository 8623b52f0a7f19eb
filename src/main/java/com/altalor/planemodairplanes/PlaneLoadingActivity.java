/*
 * Shows a two-phase fake progress screen for one item and then hands the same item to the next
 * screen, with AdMob banner and interstitial ads along the way. onCreate reads the stored
 * ad-personalization choice and the five intent extras, then fills the thumbnail and texts. Start
 * runs a background thread that drives the progress bar through the UI handler. Continue shows a
 * ready interstitial and opens the next screen when it closes, or at once if none is ready. The
 * options menu can reopen the consent form, whose answer is saved and used by later ad requests.
 */
package com.altalor.planemodairplanes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import java.util.Random;

public class PlaneLoadingActivity extends AppCompatActivity {
	
	private ProgressBar progressBar;
	private Button startButton;
	private TextView percentText;
	private TextView statusText;
	
	/**
	 * Written by the worker thread and by UI callbacks. It counts 1 to 100 in each phase and is
	 * reset to 0 between phases, when phase 2 finishes and on Continue.
	 */
	private int progress = 0;

	private Handler uiHandler = new Handler();
	
	private TextView titleText;
	private TextView subtitleText;
	private TextView descriptionText;
	private Button continueButton;
	/**
	 * Only Continue sets this true, and finish() sets it false. openNextScreen reads it to choose
	 * between starting the next screen and closing this one.
	 */
	private boolean shouldOpenNextScreen;
	String extraImageKey;
	String extraTitle;
	String extraSubtitle;
	String extraDescription;
	String extraOutputFileName;
	
	// GDPR
	private ConsentForm consentForm;
	/**
	 * Stored as true when the user chose non-personalized ads. A missing value reads as false, so
	 * ads default to personalized.
	 */
	private static final String NON_PERSONALIZED_ADS_KEY = "awtfilfk92fer";
	public static final String CONSENT_PREFS = "Dq4pssyjmhcw5";
	private boolean personalizedAds;
	private AdView bannerAdView;
	
	/**
	 * Holds a loaded ad until it is shown or fails to show. Null means no interstitial is ready,
	 * so callers skip straight to navigation.
	 */
	private InterstitialAd interstitialAd;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gm3qp5scxixz7m4pi, menu);
		return true;
	}

	/**
	 * Called only from the interstitial load callbacks, so the banner is requested after the
	 * interstitial request succeeds or fails. The banner stays hidden until it loads.
	 */
	private void loadBannerAd() {
		AdRequest adRequest;
		if (personalizedAds) {
			adRequest = new AdRequest.Builder().build();
		} else {
			Bundle extras = new Bundle();
			// The "npa" extra set to "1" asks AdMob for non-personalized ads.
			extras.putString("npa", "1");
			adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}
		bannerAdView.loadAd(adRequest);

		bannerAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				bannerAdView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
			}
		});
	}

	private void loadInterstitialAd() {
		AdRequest interstitialRequest;
		if (personalizedAds) {
			interstitialRequest = new AdRequest.Builder().build();
		} else {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			interstitialRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}

		InterstitialAd.load(this, getString(R.string.tkjwyx4x3texdla), interstitialRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd ad) {
				interstitialAd = ad;
				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// When a shown ad is dismissed, both Continue and finish() resume through
						// here.
						openNextScreen();
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						interstitialAd = null;
						openNextScreen();
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Cleared once shown so the ad is used only once, and onResume loads a
						// fresh one later.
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

	private void showInterstitialThenContinue() {
		// Hidden so it does not stay on screen behind the full-screen ad or the next screen.
		bannerAdView.setVisibility(View.GONE);
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			openNextScreen();
		}
	}

	private void openNextScreen() {
		// For example, Continue sets the flag to true, so the next screen gets the same five
		// extras. After finish() the flag is false, so this closes the activity instead.
		if (shouldOpenNextScreen) {
			Intent nextIntent = new Intent(this, AdGateActivity.class);
			nextIntent.putExtra("utmp2cvbijuhrge4", extraImageKey);
			nextIntent.putExtra("Vfnnci12wcwhrfjs", extraTitle);
			nextIntent.putExtra("f6ynixkf4miryrj", extraSubtitle);
			nextIntent.putExtra("Kwyz84b2ayx", extraDescription);
			nextIntent.putExtra("v3dzctetvsrybagpm", extraOutputFileName);
			startActivity(nextIntent);
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		// If an interstitial is ready it is shown first. Its dismissal calls openNextScreen, which
		// sees the false flag and calls finish() again. By then onAdShowedFullScreenContent has
		// cleared the ad, so super.finish() runs.
		shouldOpenNextScreen = false;
		bannerAdView.setVisibility(View.GONE);
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			super.finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reload interstitial if not already loaded (e.g. user came back)
		if (interstitialAd == null) {
			loadInterstitialAd();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a7czgc24);

		// GDPR: use the stored ad personalization choice
		personalizedAds = true;
		SharedPreferences prefs = getSharedPreferences(CONSENT_PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean(NON_PERSONALIZED_ADS_KEY, false)) {
			personalizedAds = false;
		}
		bannerAdView = findViewById(R.id.bannerAdView);

		// Extras from the calling screen
		extraImageKey = getIntent().getStringExtra("utmp2cvbijuhrge4");
		extraTitle = getIntent().getStringExtra("Vfnnci12wcwhrfjs");
		extraSubtitle = getIntent().getStringExtra("f6ynixkf4miryrj");
		extraDescription = getIntent().getStringExtra("Kwyz84b2ayx");
		extraOutputFileName = getIntent().getStringExtra("v3dzctetvsrybagpm");

		ImageView thumb = findViewById(R.id.ughfhhpu4);
		// For example, an extraImageKey of "7" looks up the drawable "yevofilarcgjl2f7b".
		String drawableName = "yevofilarcgjl2f" + extraImageKey + "b";
		// getIdentifier returns 0 when no drawable has that name.
		int resId = getResources().getIdentifier(drawableName, "drawable", getPackageName());
		thumb.setImageResource(resId);

		titleText = findViewById(R.id.p6swp3i);
		subtitleText = findViewById(R.id.Ylvhckqhzygzyx);
		descriptionText = findViewById(R.id.Zmhiozfm2nhikyhdp);
		titleText.setText(extraTitle);
		subtitleText.setText(extraSubtitle);
		descriptionText.setText(extraDescription);

		startButton = findViewById(R.id.Yrsggnky3g3c);
		continueButton = findViewById(R.id.l4kdc6d);
		statusText = findViewById(R.id.Ou7ay1wjkvl1bd);
		progressBar = findViewById(R.id.Yjm5tmg);
		percentText = findViewById(R.id.Injrijafsva);
		// Stays hidden until phase 2 posts its completion.
		continueButton.setVisibility(View.INVISIBLE);

		// Runs on its own thread, so the sleeps block only that thread. Every view change is
		// posted to uiHandler.
		final Runnable loadingTask = new Runnable() {
			@Override
			public void run() {
				int randDelay;
				SystemClock.sleep(1681);

				while (progress < 100) {
					// Each step waits 5 to 469 ms, so after the 1681 ms lead-in phase 1 lasts
					// about 0.5 to 47 seconds.
					randDelay = new Random().nextInt(465) + 5;
					progress++;
					SystemClock.sleep(randDelay);
					// The posted update reads progress when it runs, so it may show a later value
					// than the one at posting time.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(progress);
							percentText.setText(String.valueOf(progress) + "%");
						}
					});
				}
				// Phase 1 complete
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						percentText.setText("100%");
						statusText.setText(getString(R.string.Wkcvsz7p1qgyc));
					}
				});
				// This pause keeps the phase 1 finished message visible before phase 2 starts.
				SystemClock.sleep(1781);

				//Reset
				progress = 0;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						statusText.setText(getString(R.string.rqaahxemcfioo9xr));
					}
				});
				while (progress < 100) {
					// The delay range is shorter here: 5 to 349 ms per step.
					randDelay = new Random().nextInt(345) + 5;
					progress++;
					SystemClock.sleep(randDelay);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(progress);
							percentText.setText(String.valueOf(progress) + "%");
						}
					});
				}
				// Phase 2 complete — show Continue button
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						percentText.setText("100%");
						// Reset on the UI thread so a later Start begins again from 0.
						progress = 0;
						continueButton.setVisibility(View.VISIBLE);
						statusText.setText(getString(R.string.gwp1jf0atteq3jmrh));
					}
				});
			}
		};
				
		startButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled so only one loading thread runs at a time. Only Continue enables it
					// again.
					startButton.setEnabled(false);
					progressBar.setProgress(0);
					progressBar.setVisibility(View.VISIBLE);
					percentText.setVisibility(View.VISIBLE);
					statusText.setText(getString(R.string.bg5sw3ct));
					statusText.setVisibility(View.VISIBLE);
					continueButton.setVisibility(View.INVISIBLE);
					new Thread(loadingTask).start();
				}//end onClick
			});//end setOnClickListener
			
			continueButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reset loading screen
						startButton.setEnabled(true);
						progressBar.setVisibility(View.INVISIBLE);
						percentText.setVisibility(View.INVISIBLE);
						statusText.setVisibility(View.INVISIBLE);
						continueButton.setVisibility(View.INVISIBLE);
						progress = 0;
						percentText.setText("");
						// Show interstitial then open the next screen
						shouldOpenNextScreen = true;
						showInterstitialThenContinue();
					}
				});

    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.oifv2ee7oldt:
				// Errors from building or loading the form are ignored.
				try {
					showConsentForm();
				} catch (Exception e) {
				}
				return true;
			case R.id.Wnsohlhmiepq:
				Uri webpage = Uri.parse(getString(R.string.Ywhpqu4kd20czf));
				try {
					Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
					startActivity(webIntent);
				} catch (Exception e) {
				}
				return true;
			default:
				return true;
		}
	}

	// ── GDPR ──

	private void showConsentForm() {
		// Stays null if the string resource is not a valid URL, and is passed to the builder as
		// is.
		URL privacyUrl = null;
		try {
			privacyUrl = new URL(getString(R.string.Ywhpqu4kd20czf));
		} catch (MalformedURLException e) {
		}
		consentForm = new ConsentForm.Builder(this, privacyUrl)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded() {
						// The form is shown only after the load started at the end of
						// showConsentForm completes.
						consentForm.show();
					}

					@Override
					public void onConsentFormOpened() {
					}

					@Override
					public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						// Any status other than PERSONALIZED is saved as non-personalized.
						if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
							savePersonalizedAdsChoice(true);
						} else {
							savePersonalizedAdsChoice(false);
						}
					}

					@Override
					public void onConsentFormError(String errorDescription) {
					}
				})
				.withNonPersonalizedAdsOption()
				.withPersonalizedAdsOption()
				.build();

		consentForm.load();
	}

	private void savePersonalizedAdsChoice(boolean choice) {
		// The in-memory flag affects later ad requests only. Ads already loaded are not requested
		// again.
		personalizedAds = choice;
		Boolean nonPersonalized = true;
		if (choice) {
			nonPersonalized = false;
		} else {
			nonPersonalized = true;
		}
		SharedPreferences prefs = getSharedPreferences(CONSENT_PREFS, Context.MODE_PRIVATE);
		// commit writes to storage synchronously, so the choice is saved before this method
		// returns.
		prefs.edit().putBoolean(NON_PERSONALIZED_ADS_KEY, nonPersonalized).commit();
	}
}
