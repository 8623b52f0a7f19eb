/*
 * Drives AdGateActivity, opened with item "4", through Robolectric and checks its three ways out:
 * a button that leads on to MainActivity after an interstitial, the star-rating dialog that shows
 * on opening, and a button that starts another app by package. Every test opens the screen through
 * Screens.open, so a second of posted main-looper work has already run and the rating dialog is up
 * before the first assertion. Started activities are read with getNextStartedActivity, which
 * removes each intent it returns, so a later call sees only later starts.
 */
package com.altalor.planemodairplanes;

import static com.altalor.planemodairplanes.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdGateActivityTest {

    /**
     * Built again for each test, since JUnit makes a new instance per test method: id "4" under
     * the first extra key and the texts of the four string ids under the next four.
     */
    private final Intent item = Screens.itemIntent(AdGateActivity.class, "4", R.string.thl2aicaa,
            R.string.cbkmqakecrc, R.string.Cytp2ynw, R.string.A8k6flxc7ca);

    private AdGateActivity open() {
        return Screens.open(AdGateActivity.class, item);
    }

    /** Gives the stars in the rating dialog that is showing and presses its button. */
    private static void rate(int stars) {
        // The cast holds only while the newest dialog is the androidx rating prompt; after another
        // dialog shows, such as the not-installed message, that one would be picked instead.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.hjmc7sipb1owoejo)).setRating(stars);
        // The positive button reads the stars just set; idle then lets the screen's answer run, so
        // the toast or started intent the tests look for afterwards has already happened.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void continueShowsTheInterstitialThenOpensTheList() {
        AdGateActivity activity = open();
        Screens.assertShowsItem(activity, R.drawable.yevofilarcgjl2f4a,
                R.string.thl2aicaa, R.string.cbkmqakecrc, R.string.Cytp2ynw);

        activity.findViewById(R.id.R2ktv3g).performClick();
        // Nothing has started right after the tap: the interstitial shows first, and the list
        // opens only once the looper runs on.
        assertNull("the interstitial shows first", shadowOf(activity).getNextStartedActivity());
        idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The gate stays open beneath MainActivity instead of finishing, unlike the launcher in
        // ConsentLauncherActivityTest.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ratingPromptShowsOnceAndFiveStarsOpenTheStorePage() {
        AdGateActivity activity = open();
        rate(5);
        // With five stars the store intent is the first start the screen made, so it is popped
        // directly after rate.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.altalor.planemodairplanes", store.getDataString());

        // Counts every dialog shown so far in this test; a second, new AdGateActivity must not add
        // to it, so the prompt is remembered across instances and not only within one.
        int shown = ShadowDialog.getShownDialogs().size();
        open();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void twoStarsShowAThankYouToastAndNoStore() {
        AdGateActivity activity = open();
        rate(2);
        // Only the toast text is checked; null from getNextStartedActivity shows that two stars
        // started neither the store nor any other screen.
        assertEquals(activity.getString(R.string.Mghrtxt8jhkhz), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openButtonLaunchesTheOtherAppOrSaysItIsNotInstalled() throws Exception {
        AdGateActivity activity = open();
        // Keeps the rating prompt shown on opening, so the next lookup can prove that a second,
        // different dialog appeared.
        Dialog rating = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.rl7uuwzkv4tsrqh1c).performClick();
        Dialog notInstalled = ShadowDialog.getLatestDialog();
        assertNotSame(rating, notInstalled);
        assertTrue(notInstalled.isShowing());
        assertEquals(activity.getString(R.string.tqwa0fip1lblx),
                ((TextView) notInstalled.findViewById(android.R.id.message)).getText().toString());
        // With the other app absent the tap starts nothing; the dialog alone answers it.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers an activity at "<package>.MainActivity" for the package named by
        // R.string.c022g0zxcucki, with a MAIN/LAUNCHER filter, so the package manager can resolve
        // an entry point for that package; the second tap must then start exactly that component.
        String other = activity.getString(R.string.c022g0zxcucki);
        ComponentName otherMain = new ComponentName(other, other + ".MainActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(otherMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(otherMain, launcher);
        activity.findViewById(R.id.rl7uuwzkv4tsrqh1c).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(otherMain, started.getComponent());
        // Tests the one bit of the flags mask, so other flags may be set as well.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
