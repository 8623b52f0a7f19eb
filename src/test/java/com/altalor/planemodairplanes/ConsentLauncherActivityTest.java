/*
 * Checks consent at app start: the launcher activity is found the way a home screen finds it, the
 * consent form's two buttons store the choice, and the launcher then opens MainActivity and
 * finishes. The app keeps its own flag under "awtfilfk92fer" in
 * ConsentLauncherActivity.CONSENT_PREFS, while the form records its status through
 * ConsentInformation; the second test relies on these two stores being separate.
 */
package com.altalor.planemodairplanes;

import static com.altalor.planemodairplanes.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentLauncherActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences consent =
            context.getSharedPreferences(ConsentLauncherActivity.CONSENT_PREFS, Context.MODE_PRIVATE);

    /** Starts the app as a launcher does: from the manifest's MAIN/LAUNCHER intent. */
    private Activity launch() throws Exception {
        // Resolves the MAIN/LAUNCHER entry the manifest declares, so the test fails if
        // ConsentLauncherActivity is not that entry; asSubclass throws ClassCastException if the
        // class is not an Activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Screens.open(launcher, intent);
    }

    private void choose(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private void assertOpensMainAndFinishes(Activity launcher) {
        assertEquals(MainActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void firstStartShowsConsentFormAndPersonalizedChoiceOpensMain() throws Exception {
        Activity launcher = launch();
        assertTrue(launcher instanceof ConsentLauncherActivity);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The launcher waits for a choice: while the form shows it neither finishes nor opens
        // MainActivity.
        assertFalse(launcher.isFinishing());

        choose(AlertDialog.BUTTON_POSITIVE);
        // Read with the opposite of the expected value as default, so an absent key cannot pass;
        // the same holds for the reads below.
        assertFalse(consent.getBoolean("awtfilfk92fer", true));
        assertOpensMainAndFinishes(launcher);
    }

    @Test
    public void nonPersonalizedChoiceIsStoredAndLaterStartSkipsTheForm() throws Exception {
        launch();
        choose(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(consent.getBoolean("awtfilfk92fer", false));

        // Clears only the app's flag; the status the form stored is kept, so the second launch
        // must skip the form (the shown-dialog count stays at 1) and write the flag back as true.
        consent.edit().clear().commit();
        Activity later = launch();
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        assertTrue(consent.getBoolean("awtfilfk92fer", false));
        assertOpensMainAndFinishes(later);
    }
}
