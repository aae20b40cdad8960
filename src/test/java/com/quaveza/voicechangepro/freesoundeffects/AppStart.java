/*
 * A Robolectric test that drives the app from its launcher intent to the home screen and prints
 * every shown view along the way. launchToHome builds each activity through start, advances the
 * main looper so delayed and posted work runs, clicks views by id, and prints describe's view walk
 * after each step. launchToHome, start and describe are public static so other tests can reuse
 * them.
 */
package com.quaveza.voicechangepro.freesoundeffects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaveza.voicechangepro.R;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.time.Duration;

/**
 * Starts the app as its launcher does, under Robolectric, and prints what each screen shows:
 * {@code mvn test -Dtest=AppStart}. The offer screen, its close button after five seconds, the
 * free-trial panel, then Not now, which lands on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        launchToHome(System.out);
    }

    /** Runs the launcher through to home, printing each screen, and answers the home activity. */
    public static Activity launchToHome(PrintStream out) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity offer = start(launch);
        out.println("== " + offer.getClass().getSimpleName() + " (launcher)\n" + describe(offer));
        // Moves the main looper's clock ahead five seconds, running every task due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        out.println("== after five seconds\n" + describe(offer));
        // performClick calls the listener directly; the idle after it runs whatever the click
        // posted.
        offer.findViewById(R.id.imgClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        out.println("== after close\n" + describe(offer));
        offer.findViewById(R.id.imgNotNowDialog).performClick();
        // Robolectric only records the intent the click started, so start builds and shows that
        // activity.
        Activity home = start(shadowOf(app).getNextStartedActivity());
        out.println("== " + home.getClass().getSimpleName() + "\n" + describe(home));
        return home;
    }

    /** Starts the activity an intent names, as the system would, and lets its main thread run. */
    public static Activity start(Intent intent) throws Exception {
        // ButterKnife drops clicks until a runnable it posts has run; a looper reset between tests
        // can discard that runnable.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Loaded by reflection from the intent's component; an intent with no component makes
        // getComponent answer null and this line throw.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, postCreate, resume and visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what the lifecycle posted, so the screen printed next is settled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** One line a shown view: its id name, and its text where it has one. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) return;
        // Only views with an id above this value get their resource entry name printed; any other
        // is handled as unnamed.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            out.append(view.getResources().getResourceEntryName(view.getId()));
            // A TextView prints its text; another view its content description when it has one.
            if (view instanceof TextView) out.append(": ").append(((TextView) view).getText());
            else if (view.getContentDescription() != null) out.append(" (").append(view.getContentDescription()).append(')');
            out.append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\"").append(((TextView) view).getText()).append("\"\n");
        }
        // Children are walked depth first, in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
