/*
 * Runs the same checks across every screen that has the options menu and a banner: the menu has
 * two items, one starting a VIEW intent for R.string.Ywhpqu4kd20czf and one reopening the consent
 * form, and each choice must set or drop the "npa" extra in the banner's next request. A second
 * test checks that extra for a choice stored before the screen opens; the last checks that
 * finishing a detail screen shows its interstitial first, and still closes when the ad has
 * expired. InterstitialAd.failLoads is a static field shared by every test in the JVM, which is
 * why @After resets it.
 */
package com.altalor.planemodairplanes;

import static com.altalor.planemodairplanes.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/** The menu, the consent choice in ad requests and the exit interstitial, screen by screen. */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenTest {

    /**
     * String ids of item "1", turned into extras by Screens.itemIntent for whichever screen is
     * opened.
     */
    private static final int[] ITEM_ONE = {R.string.R694qhxr, R.string.D2nzix4b6zvkbfgx,
            R.string.Bnvatjl, R.string.en5go4pp6fiz};
    /**
     * Each of these must answer onCreateOptionsMenu with two items and contain a view
     * R.id.bannerAdView.
     */
    private static final List<Class<? extends Activity>> SCREENS_WITH_MENU = List.of(MainActivity.class,
            AdLoadingActivity.class, PlaneLoadingActivity.class, AdGateActivity.class);
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences consent =
            context.getSharedPreferences(ConsentLauncherActivity.CONSENT_PREFS, Context.MODE_PRIVATE);

    @After
    public void loadsFillAgain() {
        // Without this reset a test that set failLoads would leave every later test in the JVM
        // with failing interstitial loads.
        InterstitialAd.failLoads = false;
    }

    private Activity open(Class<? extends Activity> screen) {
        return Screens.open(screen, Screens.itemIntent(screen, "1", ITEM_ONE));
    }

    @Test
    public void menuOpensPrivacyPolicyAndANewConsentChoiceRulesTheNextAdRequests() {
        // With no interstitial held, each return to a screen requests its ads again.
        InterstitialAd.failLoads = true;
        for (Class<? extends Activity> screen : SCREENS_WITH_MENU) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screen, Screens.itemIntent(screen, "1", ITEM_ONE)).setup();
            idle();
            Activity activity = controller.get();
            RoboMenu menu = new RoboMenu(activity);
            assertTrue(activity.onCreateOptionsMenu(menu));
            // RoboMenu collects the items the screen adds; exactly two are expected.
            assertEquals(2, menu.size());

            activity.onOptionsItemSelected(menu.findItem(R.id.Wnsohlhmiepq));
            // Popped right after the selection with no looper run, so the intent must be started
            // synchronously.
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen.getName(), Intent.ACTION_VIEW, browser.getAction());
            assertEquals(context.getString(R.string.Ywhpqu4kd20czf), browser.getDataString());

            // Non-personalized first, then personalized, so both directions are seen: "npa" must
            // appear in one request and be gone from the next.
            for (boolean personalized : new boolean[] {false, true}) {
                activity.onOptionsItemSelected(menu.findItem(R.id.oifv2ee7oldt));
                // The form loads through a post to the main looper before it shows, so the looper
                // must run before its buttons exist.
                idle();
                ShadowAlertDialog.getLatestAlertDialog().getButton(personalized
                        ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                idle();
                // The default equals personalized, so a missing flag fails in either round.
                assertEquals(screen.getName(), !personalized, consent.getBoolean("awtfilfk92fer", personalized));
                // Pausing and resuming makes the screen request its banner again, so the last
                // request reflects the choice just made.
                controller.pause().resume();
                idle();
                AdView banner = activity.findViewById(R.id.bannerAdView);
                Bundle extras = banner.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class);
                // After a personalized choice, either no AdMob bundle or one without "npa" passes.
                assertEquals(screen.getName(), personalized ? null : "1", extras == null ? null : extras.getString("npa"));
            }
        }
    }

    @Test
    public void aStoredNonPersonalizedChoiceAddsNpaToAdRequests() {
        for (Class<? extends Activity> screen : SCREENS_WITH_MENU) {
            // Each screen starts with no stored choice, since the previous screen's round left the
            // flag at true.
            consent.edit().clear().commit();
            AdView plain = open(screen).findViewById(R.id.bannerAdView);
            // With nothing stored, the request must carry no AdMob bundle at all, which is
            // stricter than the check after a personalized choice.
            assertNull(screen.getName(), plain.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class));

            // commit writes synchronously, so the next screen already reads true while it starts.
            consent.edit().putBoolean("awtfilfk92fer", true).commit();
            AdView npa = open(screen).findViewById(R.id.bannerAdView);
            Bundle extras = npa.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class);
            assertEquals(screen.getName(), "1", extras.getString("npa"));
        }
    }

    @Test
    public void leavingAScreenShowsTheLoadedInterstitialFirstAndClosesWhenItFailsToShow() {
        // MainActivity is not among these; its taps and interstitial are checked in
        // MainActivityTest.
        for (Class<? extends Activity> screen : List.of(AdLoadingActivity.class,
                PlaneLoadingActivity.class, AdGateActivity.class)) {
            Activity activity = open(screen);
            // Back reaches finish() on a device; Robolectric's onBackPressed skips the override.
            activity.finish();
            // Right after finish the screen is not yet finishing: the interstitial shows first,
            // and the screen finishes only once the looper runs.
            assertFalse(screen.getName(), activity.isFinishing());
            idle();
            assertTrue(screen.getName(), activity.isFinishing());
            // Leaving starts no other screen.
            assertNull(shadowOf(activity).getNextStartedActivity());

            Activity stale = open(screen);
            // Held for over an hour, the loaded ad has expired and fails to show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
            stale.finish();
            // Runs queued tasks one at a time, at most 10, stopping as soon as the screen is
            // finishing, so a screen that never closes fails the assertion instead of hanging the
            // loop.
            for (int task = 0; task < 10 && !stale.isFinishing(); task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertTrue(screen.getName() + " closes after an expired ad", stale.isFinishing());
        }
    }
}
