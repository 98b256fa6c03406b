/*
 * Two Robolectric tests of the consent dialog that StartActivity shows. Agreeing must start
 * LauncherActivity and finish the screen, after which a second start goes straight on without a
 * new dialog. Disagreeing must finish the screen without starting anything.
 */
package com.evvalio.pifu.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.evvalio.pifu.god.activity.LauncherActivity;
import com.evvalio.pifu.god.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void agreeingOpensTheLauncherAndTheNextStartSkipsTheConsent() {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The dialog shown while the first StartActivity was set up is the consent.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.qtv_agree).performClick();
        assertEquals(LauncherActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The latest dialog is still the first one, which proves the second start showed no
        // consent dialog of its own.
        assertSame(consent, ShadowDialog.getLatestDialog());
        // Without any tap, the second start goes straight to the launcher.
        assertEquals(LauncherActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeingClosesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.qtv_disagree).performClick();
        assertTrue(start.isFinishing());
        // Null means the disagree tap started no activity at all.
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
