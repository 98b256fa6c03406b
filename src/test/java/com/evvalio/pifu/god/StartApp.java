/*
 * Follows the chain of activities the app starts, beginning with the package's launch intent. Each
 * activity is built with Robolectric, and the main looper runs until the activity starts another
 * one or finishes, or until the turns run out. After each wait, the screen's visible texts are
 * printed, gathered by texts() from the window's decor view. If the latest dialog is still showing
 * and has the agree view, it is clicked, and whatever activity that click starts becomes the next
 * screen. The loop ends when no next intent is found.
 */
package com.evvalio.pifu.god;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvalio.pifu.god.ad.AdConfig;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user would: the config server, then the manifest's launcher activity with
 * the real App; agrees to the consent and prints what each screen it reaches shows.
 * Not part of the test run: README.md gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Testing.startConfigServer();
        App app = App.getContext();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // Builds the next screen from the class named in the intent's component, so every
            // intent followed here must name its component; setup() takes the activity through
            // create, start and resume.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            intent = null;
            // At most 200 turns of 50 ms, which is 10 seconds of main-looper time; the wait stops
            // early once an activity has been started or this one is finishing.
            for (int turn = 0; turn < 200 && intent == null && !activity.isFinishing(); turn++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // The real pause lets work on other threads run and post its results to the main
                // looper before the next turn.
                Thread.sleep(10);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("== " + screen.getSimpleName());
            System.out.println("   " + String.join(" | ", texts(activity.getWindow().getDecorView(), new ArrayList<>())));
            View splash = activity.findViewById(R.id.splash_container);
            if (splash != null && splash.getVisibility() == View.VISIBLE) {
                System.out.println("   (the splash ad, app id " + AdConfig.getAdAppId() + ")");
            }
            // The latest dialog may belong to an earlier screen, so it only counts while it is
            // still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<>())));
                View agree = dialog.findViewById(R.id.qtv_agree);
                if (agree != null) {
                    System.out.println("   tap 同意");
                    agree.performClick();
                    // The activity the tap starts becomes the next screen; if the tap starts none,
                    // intent is null and the run ends.
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
        }
    }

    /**
     * Collects texts depth first into out and returns it; a view that is not VISIBLE drops its
     * whole subtree.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof QMUIQQFaceView && ((QMUIQQFaceView) view).getText() != null) {
            out.add(((QMUIQQFaceView) view).getText().toString());
        } else if (view instanceof QMUITabSegment) {
            QMUITabSegment tabs = (QMUITabSegment) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                out.add("[" + tabs.getTab(i).getText() + "]");
            }
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            out.add("(" + ((RecyclerView) view).getAdapter().getItemCount() + " items)");
        }
        if (view instanceof ViewGroup && !(view instanceof QMUITabSegment)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
