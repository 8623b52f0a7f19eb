/*
 * Helpers that every screen test calls: idle and open advance Robolectric's main looper so posted
 * ad answers run, itemIntent builds an item's extras, and runLoading, assertContinueOpens and
 * assertShowsItem check the two loading screens and AdGateActivity. The five extra keys tie the
 * screens together: index 0 holds the item id and indexes 1 to 4 the item's strings. Started
 * intents are popped with getNextStartedActivity, so a caller that reads one before
 * assertContinueOpens leaves it nothing to find.
 */
package com.altalor.planemodairplanes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests share: running the main looper, an item's extras, the loading screens' steps. */
final class Screens {
    /**
     * The order matters: itemIntent writes strings[i] under index i + 1.
     */
    static final String[] EXTRA_KEYS =
            {"utmp2cvbijuhrge4", "Vfnnci12wcwhrfjs", "f6ynixkf4miryrj", "Kwyz84b2ayx", "v3dzctetvsrybagpm"};

    private Screens() {
    }

    /**
     * Runs the main looper a second on: long enough for the ad stand-ins' answers, also those that
     * one answer posts (initialization, then a load 300 ms later, then the banner).
     */
    static void idle() {
        // idleFor advances the looper's own clock, not wall time, and runs every task due within
        // that second; a task posted further ahead still waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the screen with the intent, through onResume, and runs what its start posted. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives the screen through create, start, resume and visible; idle then runs what
        // those steps posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** An intent for the screen with the id and the four strings of one item, as MainActivity sends them. */
    static Intent itemIntent(Class<? extends Activity> screen, String id, int... strings) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, screen).putExtra(EXTRA_KEYS[0], id);
        // For example, ("4", a, b, c, d) puts "4" under key 0 and the texts of a to d under keys 1
        // to 4; a fifth string id throws ArrayIndexOutOfBoundsException, and fewer leave the later
        // keys unset.
        for (int i = 0; i < strings.length; i++) {
            intent.putExtra(EXTRA_KEYS[i + 1], context.getString(strings[i]));
        }
        return intent;
    }

    static void assertSameExtras(Intent expected, Intent actual) {
        for (String key : EXTRA_KEYS) {
            // A key missing from both intents compares null with null and passes.
            assertEquals(key, expected.getStringExtra(key), actual.getStringExtra(key));
        }
    }

    /**
     * Presses Start and runs the main looper while the worker thread loads, until Continue shows
     * (at most 20 s); both phases must end at 100% and the status must show the given texts in turn.
     */
    static void runLoading(Activity activity, int startButton, int... statusTexts) throws InterruptedException {
        List<String> expected = new ArrayList<>();
        for (int status : statusTexts) {
            expected.add(activity.getString(status));
        }
        List<String> shown = new ArrayList<>();
        TextView statusView = activity.findViewById(R.id.Ou7ay1wjkvl1bd);
        // Added before Start is pressed so that every status text, the first included, is
        // recorded; the recorded list must then equal the expected one exactly, in order and
        // count.
        statusView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                shown.add(text.toString());
            }
        });
        activity.findViewById(startButton).performClick();
        View continueButton = activity.findViewById(R.id.l4kdc6d);
        // A wall-clock limit, because the loading runs on a real thread that the looper's clock
        // does not drive.
        long end = System.currentTimeMillis() + 20_000;
        // Each round runs a second of looper time for whatever the thread has posted, then sleeps
        // 5 ms to give the thread real time.
        while (continueButton.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        // Fails here when Continue did not show within 20 seconds.
        assertEquals(View.VISIBLE, continueButton.getVisibility());
        // Both phases must end at 100, and R.id.Injrijafsva must read "100%".
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.Yjm5tmg)).getProgress());
        assertEquals("100%", text(activity, R.id.Injrijafsva));
        assertEquals(expected, shown);
    }

    /** Presses Continue: the loaded interstitial shows, then the next screen opens with the same extras. */
    static void assertContinueOpens(Activity activity, Class<? extends Activity> next, Intent item) {
        activity.findViewById(R.id.l4kdc6d).performClick();
        // Right after the press nothing has started; the interstitial shows first, and idle lets
        // the next screen start.
        assertNull("the interstitial shows first", shadowOf(activity).getNextStartedActivity());
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        // Only the extras are compared with the item intent, so the next screen must receive all
        // five unchanged.
        assertSameExtras(item, started);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Asserts the item's picture, title, subtitle and description on a detail screen. */
    static void assertShowsItem(Activity activity, int drawable, int title, int subtitle, int description) {
        ImageView picture = activity.findViewById(R.id.ughfhhpu4);
        // getCreatedFromResId gives the resource id the drawable was loaded from, so this checks
        // which resource is shown, not its pixels.
        assertEquals(drawable, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(title), text(activity, R.id.p6swp3i));
        assertEquals(activity.getString(subtitle), text(activity, R.id.Ylvhckqhzygzyx));
        assertEquals(activity.getString(description), text(activity, R.id.Zmhiozfm2nhikyhdp));
    }
}
