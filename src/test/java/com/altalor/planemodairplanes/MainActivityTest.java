/*
 * Checks MainActivity's list screen: R.id.crnxct4fuzg1as7kl is visible and R.id.epicp7d2eez gone
 * until the main looper runs, then they swap and the banner shows. Taps on item views open
 * AdLoadingActivity with that item's extras, after an interstitial when one is loaded and at once
 * when loading failed. A tap on an expired ad still opens the item. openList holds the start-up
 * assertions, so every test that calls it checks them too.
 */
package com.altalor.planemodairplanes;

import static com.altalor.planemodairplanes.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void loadsFillAgain() {
        // failLoads is static, so without this reset later tests in the JVM would see failing
        // loads.
        InterstitialAd.failLoads = false;
    }

    private MainActivity openList() {
        // Built with no intent; setup runs the lifecycle through onResume before the first
        // visibility checks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crnxct4fuzg1as7kl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.epicp7d2eez).getVisibility());
        // One second of looper time lets the posted ad answers arrive; only after that are the
        // list and banner expected.
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.crnxct4fuzg1as7kl).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.epicp7d2eez).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bannerAdView).getVisibility());
        return activity;
    }

    @Test
    public void itemCardAndButtonOpenTheLoadingScreenWithTheItemsStrings() {
        MainActivity activity = openList();

        activity.findViewById(R.id.Wb4dzjlclywzwwo).performClick();
        // The first tap must start nothing yet: the interstitial loaded at start shows first.
        assertNull("the interstitial shows first", shadowOf(activity).getNextStartedActivity());
        idle();
        // Only the five extras are compared here, not the target class.
        Screens.assertSameExtras(Screens.itemIntent(AdLoadingActivity.class, "3",
                        R.string.It7p45ea, R.string.Nkaejj9, R.string.nukt681lek0, R.string.g2be6sfhamuum1dev),
                shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.Rm8bbvu).performClick();
        // Popped right after the tap with no idle: this second tap, made after the first used the
        // interstitial, is expected to start the screen at once.
        Intent six = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdLoadingActivity.class.getName(), six.getComponent().getClassName());
        Screens.assertSameExtras(Screens.itemIntent(AdLoadingActivity.class, "6",
                R.string.afddp7v, R.string.hkaqacjbupws53, R.string.Zpfs5fwcnfy, R.string.Kqnkzkkzg0), six);
    }

    @Test
    public void failedInterstitialLoadStillShowsTheListAndBannerAndTapsOpenAtOnce() {
        // Set before openList, so the loads made during setup already fail; the list and banner
        // must still show.
        InterstitialAd.failLoads = true;
        MainActivity activity = openList();

        activity.findViewById(R.id.Msfuq7zbevyqg2).performClick();
        // "utmp2cvbijuhrge4" is Screens.EXTRA_KEYS[0], the item id; no idle is needed, since no ad
        // is held and the start is immediate.
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("utmp2cvbijuhrge4"));
    }

    @Test
    public void anInterstitialThatFailsToShowOpensTheItemAndANewOneLoadsOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Held for over an hour, the loaded ad has expired and fails to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        // The expired ad fails to show on this tap; after idle the item must still have been
        // opened.
        activity.findViewById(R.id.Msfuq7zbevyqg2).performClick();
        idle();
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("utmp2cvbijuhrge4"));

        // After pause and resume R.id.crnxct4fuzg1as7kl must be visible again, as it was before
        // the first idle in openList.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crnxct4fuzg1as7kl).getVisibility());
    }
}
