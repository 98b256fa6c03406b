/*
 * Robolectric tests of PickerMediaActivity, reached from MainActivity's diy button and from a
 * BlankFragment hosted in FeedbackActivity. Media answers MediaStore queries with fixed rows:
 * three images, one video and three audio files. setUp registers it under MediaStore's authority
 * and grants read permission. Each test takes the intent the caller started, builds the picker
 * from it with picker, taps list items and the top bar's right text, and then checks the next
 * started activity, its extras or the latest tip. hasText and tapText search a view tree by its
 * text, and MainTest and SettingTest reuse them.
 */
package com.evvalio.pifu.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvalio.pifu.god.activity.FeedbackActivity;
import com.evvalio.pifu.god.activity.MainActivity;
import com.evvalio.pifu.god.activity.PickerMediaActivity;
import com.evvalio.pifu.god.activity.ShowEditActivity;
import com.evvalio.pifu.god.ad.AdConfig;
import com.evvalio.pifu.god.fragment.BlankFragment;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /** The media store of this device: three pictures, a video and three audio files. */
    public static class Media extends Testing.Provider {
        /**
         * Chooses the file list by the URI's second path segment: "images" gives three pictures,
         * "video" gives one clip, and any other kind gives the three audio files. Each row starts
         * with the file's /sdcard/ path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // For a path such as external/images/media, segment 0 is the volume and segment 1 is
            // the kind.
            String kind = uri.getPathSegments().get(1);
            String[] files = kind.equals("images") ? new String[]{"a.jpg", "b.jpg", "c.jpg"}
                    : kind.equals("video") ? new String[]{"v.mp4"} : new String[]{"s1.mp3", "s2.mp3", "s3.mp3"};
            for (String file : files) {
                // A one-column projection gets only the path; otherwise the row is the path
                // followed by 65000, which the video item shows as 01:05 (65000 ms is 1 min 5 s).
                cursor.addRow(projection.length == 1 ? new Object[]{"/sdcard/" + file} : new Object[]{"/sdcard/" + file, 65000});
            }
            return cursor;
        }
    }

    @Before
    public void setUp() throws IOException {
        Testing.startConfigServer();
        // Registering Media under MediaStore's authority sends the app's media queries to it, and
        // the permission grant lets the picker read storage without asking.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Media());
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Consumes the activity the caller started last, asserts that it is the picker, and builds the
     * picker from that same intent so any extras the caller set reach it.
     */
    private static PickerMediaActivity picker(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PickerMediaActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PickerMediaActivity.class, intent).setup().get();
    }

    /**
     * The holder must already be laid out; for a position that isn't laid out,
     * findViewHolderForAdapterPosition yields null and this method throws.
     */
    private static View item(PickerMediaActivity picker, int position) {
        return ((RecyclerView) picker.findViewById(R.id.recycler_picker)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void diyFromHomePicksAVideoAndOpensTheEditor() {
        MainTest.adsOn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home.findViewById(R.id.diy));
        // With ads on, the diy tap plays one reward video (showVideoCount goes from 0 to 1) and
        // then opens the chooser dialog.
        assertEquals(1, AdConfig.showVideoCount);
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(hasText(chooser, "相册"));
        // Choosing "视频" makes the picker list only Media's single video row.
        tapText(chooser, "视频");

        PickerMediaActivity picker = picker(home);
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.recycler_picker)).getAdapter().getItemCount());
        assertEquals("01:05", ((TextView) item(picker, 0).findViewById(R.id.tv_item)).getText().toString());
        // The tap selects the item and the top bar's right text confirms it; the picker then
        // finishes and starts the editor with the path.
        tap(item(picker, 0));
        tap(picker.findViewById(R.id.top_bar_right_text));
        assertTrue(picker.isFinishing());
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(ShowEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("/sdcard/v.mp4", edit.getStringExtra("paramsPath"));
        // Type 2 comes with a video here, while ShowTest sees type 1 when editing a picture.
        assertEquals(2, edit.getIntExtra("type", 0));
    }

    @Test
    public void aSinglePickIsReplacedAndNothingPickedGivesNothingBack() {
        // With ads off, the diy tap opens the chooser directly, with no video first.
        AdConfig.adDisable = true;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home.findViewById(R.id.diy));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
        PickerMediaActivity picker = picker(home);
        // Picture items hide the duration text that video items show.
        assertEquals(View.GONE, item(picker, 0).findViewById(R.id.tv_item).getVisibility());
        // Confirming with nothing selected leaves the picker open.
        tap(picker.findViewById(R.id.top_bar_right_text));
        assertFalse(picker.isFinishing());

        // In single mode a second tap moves the selection: item 0 is unchecked and only b.jpg at
        // position 1 is returned.
        tap(item(picker, 0));
        tap(item(picker, 1));
        assertFalse(((CheckBox) item(picker, 0).findViewById(R.id.cb_item)).isChecked());
        assertTrue(((CheckBox) item(picker, 1).findViewById(R.id.cb_item)).isChecked());
        tap(picker.findViewById(R.id.top_bar_right_text));
        assertEquals("/sdcard/b.jpg", shadowOf(picker).getNextStartedActivity().getStringExtra("paramsPath"));
    }

    @Test
    public void aMultiplePickStopsAtItsMaximumAndTheCallerGetsTheList() {
        // The BlankFragment added over the feedback screen's content holds btn_picker4, which
        // opens the picker in multiple mode.
        FeedbackActivity host = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BlankFragment()).commitNow();
        tap(host.findViewById(R.id.btn_picker4));
        PickerMediaActivity picker = picker(host);
        tap(item(picker, 0));
        tap(item(picker, 1));
        // The third tap goes past the maximum of two, so a tip appears and item 2 stays unchecked.
        tap(item(picker, 2));
        assertEquals("最多只能选择2个", ShowTest.tip());
        assertFalse(((CheckBox) item(picker, 2).findViewById(R.id.cb_item)).isChecked());

        // Confirming reports the count of the two picked items in a tip.
        tap(picker.findViewById(R.id.top_bar_right_text));
        assertEquals("选择了2个音频", ShowTest.tip());
    }

    /**
     * Matches the exact full text anywhere in the tree; MainTest and SettingTest use it too.
     */
    static boolean hasText(View view, String text) {
        return find(view, text) != null;
    }

    /** Taps the words' view, or the dialog menu item that holds them. */
    static void tapText(View view, String text) {
        // Climbs from the matched text view to the nearest ancestor that has a click listener or
        // is a QMUIDialogMenuItemView. If the text is absent, find returns null and this method
        // throws.
        View target = find(view, text);
        while (!target.hasOnClickListeners() && !(target instanceof QMUIDialogMenuItemView)) {
            target = (View) target.getParent();
        }
        tap(target);
    }

    /**
     * Depth-first in child index order, returning the first TextView whose whole text equals the
     * string; contentEquals compares characters, so styled text matches too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
