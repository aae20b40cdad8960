/*
 * Starts the app as the launcher would, through AppStart.launchToHome, and checks the route it
 * takes. The printed trace must begin with the launcher SubActivity and include imgNotNowDialog,
 * and the activity handed back must be MainActivity, whose description lists iv_record.
 */
package com.quaveza.voicechangepro.freesoundeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quaveza.voicechangepro.freesoundeffects.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheOfferThenLandsOnHome() throws Exception {
        // Collects everything launchToHome prints. The PrintStream flushes on each write, so the
        // trace is complete when it is read.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Activity home = AppStart.launchToHome(new PrintStream(printed, true));

        assertEquals(MainActivity.class, home.getClass());
        String shown = printed.toString();
        assertTrue(shown, shown.startsWith("== SubActivity (launcher)"));
        assertTrue(shown, shown.contains("imgNotNowDialog"));
        assertTrue(shown, AppStart.describe(home).contains("iv_record"));
    }
}
