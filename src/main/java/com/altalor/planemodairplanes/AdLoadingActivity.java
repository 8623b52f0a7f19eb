/*
 * Shows one item's image and texts, taken from the launching intent's extras, and runs a two-phase
 * simulated progress display on a worker thread while copying an asset into private storage. It
 * then moves on to PlaneLoadingActivity behind an interstitial ad. The consent choice made from
 * the options menu is stored in shared preferences and read in onCreate to decide whether ad
 * requests are personalized. onResume loads the interstitial, and that load's callback, on success
 * or failure, loads the banner. showInterstitialAd and finish both show the held interstitial when
 * there is one, and its dismissal leads into proceedToNext.
 */
package com.altalor.planemodairplanes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class AdLoadingActivity extends AppCompatActivity {
	private Button startButton, continueButton;
	private TextView statusText, percentText, titleText, subtitleText, descriptionText;
	/**
	 * startNextActivity tells proceedToNext whether to launch the next screen or finish. Only the
	 * continue button sets it, and finish clears it. personalizedAds is read from preferences in
	 * onCreate and replaced when the consent form closes.
	 */
	private boolean startNextActivity, personalizedAds;
	/**
	 * The worker thread writes progress and the posted UI runnables read it. Each phase counts it
	 * from 0 to 100, and it is reset to 0 between phases and on continue.
	 */
	private int progress = 0;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the activity (the
	 * main thread), so runnables posted to it run on the UI thread.
	 */
	private Handler uiHandler = new Handler();
	private ConsentForm consentForm;
	private InterstitialAd interstitialAd;
	private AdView bannerAdView;
	private static final String NON_PERSONALIZED_ADS_KEY = "awtfilfk92fer";
	public static final String CONSENT_PREFS = "Dq4pssyjmhcw5";
	/**
	 * All five extras are copied from the launching intent in onCreate and forwarded unchanged in
	 * proceedToNext. imageKey also builds the drawable name and the asset name.
	 */
	String descriptionExtra,imageKey,outputFileName,titleExtra,subtitleExtra;
	private ProgressBar progressBar;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();

      switch (id)
      {
		case R.id.Wnsohlhmiepq:
			final String policyUrl = getString(R.string.Ywhpqu4kd20czf);
			Uri uri = Uri.parse(policyUrl);
			// Exceptions here, such as no app being able to handle ACTION_VIEW, are swallowed so
			// that the menu tap does nothing instead of crashing.
			try
			{
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}catch(Exception e){}
			break;
			
		case R.id.oifv2ee7oldt:
			try{
				showConsentForm();
			}catch (Exception e){}
		break;
		
      }
		// True is returned for every item, handled or not, so every selection counts as consumed.
		return true;
	}
	
	private void showConsentForm()
	{
		URL url = null;
		final String policyUrl = getString(R.string.Ywhpqu4kd20czf);
		try
		{
			url = new URL(policyUrl);
		}catch (MalformedURLException e){}
		
		// The form shows itself only after loading: load() at the end leads to
		// onConsentFormLoaded, which calls show() through the consentForm field. The field must
		// therefore be assigned before load() runs.
		consentForm = new ConsentForm.Builder(AdLoadingActivity.this, url)
		
			.withListener(new ConsentFormListener(){
					@Override
					public void onConsentFormLoaded(){
						consentForm.show();
					}
					@Override
					public void onConsentFormOpened(){}
					@Override
					public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree){
						// Every status other than PERSONALIZED, including UNKNOWN, is saved as
						// non-personalized.
						if (consentStatus.equals(ConsentStatus.PERSONALIZED))
							savePersonalizedConsent(true);
						else
							savePersonalizedConsent(false);
					}
					@Override
					public void onConsentFormError(String errorDescription){}
				})
				
			.withNonPersonalizedAdsOption()
			.withPersonalizedAdsOption()
			.build();
			consentForm.load();
	}
	
	// The stored flag is true when only non-personalized ads may be shown.
	private void savePersonalizedConsent(boolean personalized){
		// Updating the field lets later ad requests in this activity use the new choice without
		// rereading preferences. commit() writes synchronously.
		personalizedAds = personalized;
		Boolean nonPersonalized = true;
		if (personalized)
			nonPersonalized = false;
		getSharedPreferences(CONSENT_PREFS, MODE_PRIVATE)
			.edit()
			.putBoolean(NON_PERSONALIZED_ADS_KEY, nonPersonalized)
			.commit();		
	}
	
	private void loadInterstitialAd()
	{
		AdRequest request;
		if (personalizedAds)
			// Request personalized ads.
			request = new AdRequest.Builder().build();
		else
		{
			// Request non-personalized ads.
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			request = new AdRequest.Builder()
			 .addNetworkExtrasBundle(AdMobAdapter.class, extras)
			 .build();
		}
		// The load is asynchronous. Both callback branches then call loadBannerAd, so the banner
		// request waits until the interstitial attempt has ended.
		InterstitialAd.load(AdLoadingActivity.this, getString(R.string.Jiohn23w4mnz8), request,
			new InterstitialAdLoadCallback(){
				@Override
				public void onAdLoaded(InterstitialAd addedInterstitialAd){
					interstitialAd = addedInterstitialAd;
					// When showing fails, the field is nulled before proceedToNext, so a later
					// finish does not try that ad again. A shown ad is nulled at once, and
					// onResume loads a fresh one when the activity returns.
					interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
							@Override
							public void onAdDismissedFullScreenContent(){
								proceedToNext();
							}
							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								interstitialAd = null;
								proceedToNext();
							}
							@Override
							public void onAdShowedFullScreenContent(){
								interstitialAd = null;
							}
						});
					loadBannerAd();
				}
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError){
					interstitialAd = null;
					loadBannerAd();
				}
			});
	}
	
	private void loadBannerAd()
	{
		AdRequest request;
		if (personalizedAds)
			request = new AdRequest.Builder().build();
		else
		{
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			request = new AdRequest.Builder()
			 .addNetworkExtrasBundle(AdMobAdapter.class, extras)
			 .build();
		}
		bannerAdView.loadAd(request);
		// The banner becomes visible only in onAdLoaded. A failed load leaves its visibility
		// unchanged.
		bannerAdView.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded(){
					bannerAdView.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError){
				}
			});
	}
	
	private void showInterstitialAd()
	{
		// The banner is hidden before either the full-screen ad or the move to the next screen.
		bannerAdView.setVisibility(View.GONE);
		if (interstitialAd != null)
			interstitialAd.show(AdLoadingActivity.this);
		else
			proceedToNext();
	}
	
	private void proceedToNext()
	{
		// On the continue path, the button sets the flag, and showInterstitialAd shows the ad.
		// When the ad is dismissed, this method starts PlaneLoadingActivity. This activity does
		// not finish itself here, so it stays on the back stack.
		if (startNextActivity){
			Intent nextIntent = new Intent(this, PlaneLoadingActivity.class);
			nextIntent.putExtra("utmp2cvbijuhrge4", imageKey);
			nextIntent.putExtra("Vfnnci12wcwhrfjs", titleExtra);
			nextIntent.putExtra("f6ynixkf4miryrj", subtitleExtra);
			nextIntent.putExtra("Kwyz84b2ayx", descriptionExtra);
			nextIntent.putExtra("v3dzctetvsrybagpm", outputFileName);
			startActivity(nextIntent);
		}
		else
			finish();
	}
	
	/**
	 * Clearing startNextActivity first matters. After the interstitial is dismissed, proceedToNext
	 * calls finish again. By then onAdShowedFullScreenContent (or, for an ad that failed to show,
	 * onAdFailedToShowFullScreenContent) has nulled interstitialAd, so super.finish runs instead of
	 * looping.
	 */
	@Override
	public void finish(){
		startNextActivity = false;
		bannerAdView.setVisibility(View.GONE);
		if (interstitialAd != null)
			interstitialAd.show(this);
		else
			super.finish();
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.gm3qp5scxixz7m4pi, menu);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A load starts only when no ad is held. A loaded but unshown ad is kept across pauses,
		// while a shown one (already nulled) is replaced.
		if (interstitialAd == null)
			loadInterstitialAd();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qhuldflfzc2qh);
		// Determine whether we can use personalized ads.
		if (getSharedPreferences(CONSENT_PREFS, MODE_PRIVATE).getBoolean(NON_PERSONALIZED_ADS_KEY, false))
			personalizedAds = false;
		else
			personalizedAds = true;
		bannerAdView = findViewById(R.id.bannerAdView);
		imageKey = getIntent().getStringExtra("utmp2cvbijuhrge4");
		titleExtra = getIntent().getStringExtra("Vfnnci12wcwhrfjs");
		subtitleExtra = getIntent().getStringExtra("f6ynixkf4miryrj");
		descriptionExtra = getIntent().getStringExtra("Kwyz84b2ayx");
		outputFileName = getIntent().getStringExtra("v3dzctetvsrybagpm");
		ImageView image = findViewById(R.id.ughfhhpu4);
		// The drawable name is a fixed prefix, then imageKey, then "a". getIdentifier returns 0
		// when no such drawable exists.
		String resourceName = "yevofilarcgjl2f" + imageKey + "a";
		int imageRes = getResources().getIdentifier(resourceName, "drawable", getPackageName());
		image.setImageResource(imageRes);
		titleText = findViewById(R.id.p6swp3i);
		subtitleText = findViewById(R.id.Ylvhckqhzygzyx);
		descriptionText = findViewById(R.id.Zmhiozfm2nhikyhdp);
		titleText.setText(titleExtra);
		subtitleText.setText(subtitleExtra);
		descriptionText.setText(descriptionExtra);
		startButton = findViewById(R.id.bnxr75sohpzgln);
		continueButton = findViewById(R.id.l4kdc6d);
		statusText = findViewById(R.id.Ou7ay1wjkvl1bd);
		progressBar = findViewById(R.id.Yjm5tmg);
		percentText = findViewById(R.id.Injrijafsva);
		continueButton.setVisibility(View.INVISIBLE);	
		final Runnable progressRunnable = new Runnable() {
			public void run()
			{
				// The whole runnable runs on the worker thread started by the start button. Its
				// sleeps therefore never block the UI, and each visible change is posted to
				// uiHandler.
				SystemClock.sleep(1726);
				while (progress < 100){
					Random rand = new Random();
					// nextInt(425) yields 0 to 424, so each step waits 5 to 429 ms. The 100 steps
					// of the first phase take between 0.5 and about 43 seconds, plus the initial
					// 1.7-second pause.
					int randDelay = rand.nextInt(425) + 5;
					progress += 1;
					SystemClock.sleep(randDelay);
					// The posted runnable reads progress when it runs, not when it is posted, so
					// the displayed value can already be ahead of the step that posted it.
					uiHandler.post(new Runnable(){
							@Override
							public void run()
							{
								progressBar.setProgress(progress);
								String percent = String.valueOf(progress) + "%";
								percentText.setText(percent);
							}
						});
				}
				uiHandler.post(new Runnable(){
						@Override
						public void run()
						{
							percentText.setText("100%");
							statusText.setText(getString(R.string.O8k24zi));
						}
					});
				SystemClock.sleep(1826);
				// Resetting progress lets the second loop count from 0 to 100 again after the
				// status text changes.
				progress = 0;
				uiHandler.post(new Runnable(){
						@Override
						public void run()
						{
							statusText.setText(getString(R.string.xxuzjaxm9hotf));
						}
					});
				while (progress < 100){
					Random rand = new Random();
					// The bound here is smaller: each step waits 5 to 369 ms, so the second phase
					// takes at most about 37 seconds.
					int randDelay = rand.nextInt(365) + 5;
					progress += 1;
					SystemClock.sleep(randDelay);
					uiHandler.post(new Runnable(){
							@Override
							public void run()
							{
								progressBar.setProgress(progress);
								String percent = String.valueOf(progress) + "%";
								percentText.setText(percent);
							}
						});
				}
				uiHandler.post(new Runnable(){
						@Override
						public void run()
					{
						percentText.setText("100%");
						progress = 0;
						// This final post is the only place that reveals the continue button, so
						// proceeding waits until both phases have finished.
						continueButton.setVisibility(View.VISIBLE);
						statusText.setText(getString(R.string.Oml0f5rqhrr3jm7));
					}
				});
			}
		};	
		startButton.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View view)
				{
					// Disabling start keeps a second worker thread from running alongside the
					// first. The continue handler enables it again.
					startButton.setEnabled(false);
					progressBar.setProgress(0);
					progressBar.setVisibility(View.VISIBLE);
					percentText.setVisibility(View.VISIBLE);
					statusText.setText(getString(R.string.titpchotypsenkxk));
					statusText.setVisibility(View.VISIBLE);
					continueButton.setVisibility(View.INVISIBLE);
					// The worker starts first, and then the asset copy runs synchronously on the
					// UI thread within this click.
					new Thread(progressRunnable).start();
					try{
						// The asset named imageKey plus a string-resource suffix is copied into a
						// private file named outputFileName. MODE_PRIVATE replaces any existing
						// contents. The loop copies 1024-byte chunks until read returns -1.
						InputStream in = getAssets().open(imageKey + getString(R.string.wbgyplgtlk));
						FileOutputStream out = openFileOutput(outputFileName, Context.MODE_PRIVATE);
						byte[] buff = new byte[1024];
						int read = 0;
						try
						{
							while ((read = in.read(buff)) > 0)
								out.write(buff, 0, read);
						}
						finally
						{
							in.close();
							out.close();
						}
					}
					catch (IOException e)
					{
						// An IOException is only printed, and the progress display carries on
						// regardless.
						e.printStackTrace();
					}
				}
			});
		continueButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view)
				{
					startButton.setEnabled(true);
					progressBar.setVisibility(View.INVISIBLE);
					percentText.setVisibility(View.INVISIBLE);
					statusText.setVisibility(View.INVISIBLE);
					continueButton.setVisibility(View.INVISIBLE);
					progress = 0;
					percentText.setText("");
					// The flag is set before showInterstitialAd so that proceedToNext launches the
					// next activity instead of finishing.
					startNextActivity = true;
					showInterstitialAd();
				}
			});
	}
}
