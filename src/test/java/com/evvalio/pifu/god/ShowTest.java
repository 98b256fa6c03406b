/*
 * Robolectric tests of ShowActivity, which shows one picture or video taken from the "url" extra,
 * together with its actions: set as show, collect, download, share, preview and edit. showing
 * builds the activity, page returns the pager's current page, tap clicks a button on it and drains
 * the main looper, and tip reads the first text of the latest dialog. Collections are kept in
 * LitePal and the show path in the "myShow" preferences. An OpMain1VideoEvent posted on EventBus
 * rebinds the page or stops its video. The helpers are static because PickerTest and
 * SecondHomeTest reuse them.
 */
package com.evvalio.pifu.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.evvalio.pifu.god.activity.ShowActivity;
import com.evvalio.pifu.god.activity.ShowEditActivity;
import com.evvalio.pifu.god.activity.ShowPreviewActivity;
import com.evvalio.pifu.god.ad.AdConfig;
import com.evvalio.pifu.god.entity.CollectionModel;
import com.evvalio.pifu.god.entity.OpMain1VideoEvent;
import com.evvalio.pifu.god.view.CustomVideoView;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShowTest {
    /**
     * Base URL of the test media. missing.jpg and gone.jpg under it fail to load, and
     * SecondHomeTest expects v1.mp4 under it.
     */
    static final String MEDIA = "http://127.0.0.1:8470/m/media/";

    @Before
    public void setUp() throws IOException {
        Testing.startConfigServer();
        AdConfig.adDisable = true;
    }

    /**
     * Builds and sets up ShowActivity with the path as its "url" extra, and returns the controller
     * so a test can drive pause and resume.
     */
    static ActivityController<ShowActivity> showing(String path) {
        Intent intent = new Intent(App.getContext(), ShowActivity.class).putExtra("url", path);
        return Robolectric.buildActivity(ShowActivity.class, intent).setup();
    }

    static ShowActivity show(String path) {
        return showing(path).get();
    }

    /** The page the pager shows now. */
    static View page(Activity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        return pager.getChildAt(0);
    }

    /** The words of the tip (or any dialog) shown last. */
    static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown yet, which the no-permission download check
        // depends on.
        return dialog == null ? null : firstText(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first, so the first TextView in child order wins, even when its text is empty.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    static void tap(View page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the resource id of the collection button's top drawable (index 1 of left, top,
     * right, bottom), which tells the plain icon from the collected one.
     */
    static int collectIcon(View page) {
        return shadowOf(((TextView) page.findViewById(R.id.qtv_collection)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void pictureIsShownSetAsTheCallShowAndCollected() {
        String path = MEDIA + "p1.jpg";
        ShowActivity activity = show(path);
        View page = page(activity, R.id.vvp_main1);
        ImageView image = page.findViewById(R.id.image_view);
        // The picture loads asynchronously, so waitFor polls until the image view has a drawable;
        // by then the progress bar is gone.
        Testing.waitFor(() -> image.getDrawable() != null);
        assertEquals(View.GONE, page.findViewById(R.id.progress_bar).getVisibility());

        // Set-show stores the exact path under showPath in myShow and shows a tip.
        tap(page, R.id.qtv_set_show);
        assertEquals(path, App.getContext().getSharedPreferences("myShow", Context.MODE_PRIVATE).getString("showPath", ""));
        assertEquals("设置成功", tip());

        assertEquals(R.mipmap.collect_icon, collectIcon(page));
        // Collecting adds a CollectionModel row for the path and swaps the icon; the second tap
        // after the rebind removes that row.
        tap(page, R.id.qtv_collection);
        assertNotNull(LitePal.where("path=?", path).findFirst(CollectionModel.class));
        assertEquals(R.mipmap.collect_ture_icon, collectIcon(page));
        // Bound again, the page still shows it collected.
        EventBus.getDefault().post(new OpMain1VideoEvent(2));
        // Drains the looper so the event's work has run before the page is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.collect_ture_icon, collectIcon(page(activity, R.id.vvp_main1)));
        tap(page(activity, R.id.vvp_main1), R.id.qtv_collection);
        assertNull(LitePal.where("path=?", path).findFirst(CollectionModel.class));
    }

    @Test
    public void aPictureThatCannotLoadSaysSo() {
        ShowActivity activity = show(MEDIA + "missing.jpg");
        View page = page(activity, R.id.vvp_main1);
        // Waits for the progress bar to hide; the failure toast must then be the latest one.
        Testing.waitFor(() -> page.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("加载图片失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadSavesOnceIntoTheAppsFolder() {
        // Without this permission a download shows nothing at all (see the next test), so it is
        // granted first.
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        View page = page(show(MEDIA + "p2.jpg"), R.id.vvp_main1);
        // The saved file takes the URL's last path segment as its name, inside getDownloadPath().
        File saved = new File(App.getContext().getDownloadPath(), "p2.jpg");
        tap(page, R.id.qtv_download);
        Testing.waitFor(() -> "下载成功~".equals(tip()));
        assertTrue(saved.length() > 0);
        // The saved file is also passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));

        // A second tap on an existing file shows its tip at once, with no waitFor needed.
        tap(page, R.id.qtv_download);
        assertEquals("已下载！", tip());
    }

    @Test
    public void downloadFailsWithoutAFileOrStopsWithoutPermission() {
        View page = page(show(MEDIA + "gone.jpg"), R.id.vvp_main1);
        tap(page, R.id.qtv_download);
        // Without the permission, the tap shows no dialog, so tip() returns null.
        assertNull(tip());

        shadowOf(App.getContext()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        tap(page, R.id.qtv_download);
        // With the permission, the missing file gives the failure tip and leaves no file behind.
        Testing.waitFor(() -> "下载失败！".equals(tip()));
        assertFalse(new File(App.getContext().getDownloadPath(), "gone.jpg").exists());
    }

    /**
     * On a device the public folders lie inside external storage; make it so here too, and let
     * FileProvider find its roots anew (it keeps them across tests).
     */
    static void publicFoldersInsideExternalStorage() {
        // Uses the parent of the public Downloads folder as external storage, so Downloads becomes
        // a child of it.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** The pause that the share sheet causes leaves playback alone; a later one has it reloaded on return. */
    static void onlyPausesAfterTheShareReloadPlay(ActivityController<?> controller, VideoView video) {
        // onPrepared(null) starts playback and pause() stands for the share sheet's stop. The
        // first pause-resume cycle leaves isPlaying false, and the second makes it true.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        video.pause();
        controller.pause().resume();
        assertFalse(video.isPlaying());
        controller.pause().resume();
        assertTrue(video.isPlaying());
    }

    @Test
    public void shareDownloadsThenOpensTheShareSheet() {
        publicFoldersInsideExternalStorage();
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Sharing first downloads v3.mp4, then starts a chooser around ACTION_SEND whose stream
        // URI comes from the app's FileProvider and ends in the file name.
        ActivityController<ShowActivity> controller = showing(MEDIA + "v3.mp4");
        ShowActivity activity = controller.get();
        tap(page(activity, R.id.vvp_main1), R.id.qtv_share);
        // The download finishes off the main looper, so the test waits for a started activity;
        // peek leaves it in place for getNextStartedActivity.
        Testing.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.daren.mc.scree.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/v3.mp4"));
        onlyPausesAfterTheShareReloadPlay(controller, page(activity, R.id.vvp_main1).findViewById(R.id.video_view));
    }

    @Test
    public void previewAndEditOpenTheirScreens() {
        String path = MEDIA + "p4.jpg";
        ShowActivity activity = show(path);
        // Preview passes the path as paramsPath, and edit passes type 1 for a picture.
        tap(page(activity, R.id.vvp_main1), R.id.qtv_preview);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(path, preview.getStringExtra("paramsPath"));

        tap(page(activity, R.id.vvp_main1), R.id.qtv_edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("type", 0));
    }

    @Test
    public void videoShowsItsCoverThenPlaysLoopsAndPausesOnATap() {
        ShowActivity activity = show(MEDIA + "v1.mp4");
        View page = page(activity, R.id.vvp_main1);
        CustomVideoView video = page.findViewById(R.id.video_view);
        ImageView cover = page.findViewById(R.id.image_view);
        ShadowVideoView player = shadowOf(video);
        // The URL goes to the VideoView unchanged, while the cover image loads on its own.
        assertEquals(MEDIA + "v1.mp4", player.getVideoPath());
        Testing.waitFor(() -> cover.getDrawable() != null);

        // Preparing hides the cover and starts playback, and completion restarts it, so the video
        // loops.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(video.isPlaying());
        player.getOnCompletionListener().onCompletion(null);
        assertTrue(video.isPlaying());

        // Each tap toggles playback: a pause shows the play icon, and a second tap resumes.
        video.performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_view_play).getVisibility());
        video.performClick();
        assertTrue(video.isPlaying());

        // The second home's paging stops every video through the event.
        EventBus.getDefault().post(new OpMain1VideoEvent(1));
        // Idles so that any work the event posted has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.isPlaying());
    }
}
