/*
 * Robolectric tests that drive two media screens through intents: the collected-items pager,
 * opened with a path list and a start page, and the single-path preview. Both helpers run each
 * screen through setup(), so it is created, started and resumed before any assertion. Page lookup,
 * taps, tip text and waiting come from ShowTest and Testing. Each test starts the local config
 * server first. The pager test registers itself on the default EventBus only around the collection
 * tap, so the events list holds just what that tap posts.
 */
package com.evvalio.pifu.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.evvalio.pifu.god.activity.CollectShowActivity;
import com.evvalio.pifu.god.activity.ShowPreviewActivity;
import com.evvalio.pifu.god.ad.AdConfig;
import com.evvalio.pifu.god.entity.CollectionModel;
import com.evvalio.pifu.god.entity.OpMain1VideoEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class CollectAndPreviewTest {
    private static final String MEDIA = ShowTest.MEDIA;
    /**
     * Holds the type of each OpMain1VideoEvent received while this instance is registered; it is
     * filled only between register and unregister in the pager test.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        Testing.startConfigServer();
    }

    @Subscribe
    public void onEvent(OpMain1VideoEvent event) {
        events.add(event.getType());
    }

    /**
     * Passes the paths as the "data" extra and the start page as "position", and returns the
     * controller so a test can still drive later lifecycle steps on the same screen.
     */
    private static ActivityController<CollectShowActivity> collecting(ArrayList<String> paths, int position) {
        Intent intent = new Intent(App.getContext(), CollectShowActivity.class)
                .putStringArrayListExtra("data", paths).putExtra("position", position);
        return Robolectric.buildActivity(CollectShowActivity.class, intent).setup();
    }

    /**
     * Shortcut for tests that only need the built screen, not its controller.
     */
    private static CollectShowActivity collected(ArrayList<String> paths, int position) {
        return collecting(paths, position).get();
    }

    @Test
    public void collectedPagerOpensAtItsPageAndActsAfterTheVideoAd() {
        MainTest.adsOn();
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Three paths with start position 1, so the pager opens on the second item, p5.jpg.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(MEDIA + "p1.jpg", MEDIA + "p5.jpg", MEDIA + "v2.mp4"));
        CollectShowActivity activity = collected(paths, 1);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vvp_show)).getCurrentItem());
        // The pager builds the page it opens at first.
        View page = ShowTest.page(activity, R.id.vvp_show);

        ShowTest.tap(page, R.id.qtv_set_show);
        // The count is 1 after the set action and 2 after the download, so each action is tied to
        // one video ad show.
        assertEquals(1, AdConfig.showVideoCount);
        // The empty default makes the comparison fail cleanly, without a null, if nothing was
        // stored under "showPath".
        assertEquals(MEDIA + "p5.jpg", App.getContext().getSharedPreferences("myShow", Context.MODE_PRIVATE).getString("showPath", ""));
        assertEquals("设置成功", ShowTest.tip());

        ShowTest.tap(page, R.id.qtv_download);
        assertEquals(2, AdConfig.showVideoCount);
        // The download finishes off the main thread, so the test waits for its tip before looking
        // for the file.
        Testing.waitFor(() -> "下载成功~".equals(ShowTest.tip()));
        assertTrue(new File(App.getContext().getDownloadPath(), "p5.jpg").exists());

        EventBus.getDefault().register(this);
        ShowTest.tap(page, R.id.qtv_collection);
        EventBus.getDefault().unregister(this);
        assertNotNull(LitePal.where("path=?", MEDIA + "p5.jpg").findFirst(CollectionModel.class));
        // Exactly one event, of type 2, was posted by the collection tap.
        assertEquals(Arrays.asList(2), events);
    }

    @Test
    public void sharingACollectedVideoOpensTheShareSheet() {
        ShowTest.publicFoldersInsideExternalStorage();
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ActivityController<CollectShowActivity> controller = collecting(new ArrayList<>(Arrays.asList(MEDIA + "v4.mp4")), 0);
        View page = ShowTest.page(controller.get(), R.id.vvp_show);
        ShowTest.tap(page, R.id.qtv_share);
        // The share sheet is started asynchronously; peek leaves the intent queued so the next
        // line can take it with getNextStartedActivity.
        Testing.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(controller.get()).getNextStartedActivity().getAction());
        ShowTest.onlyPausesAfterTheShareReloadPlay(controller, page.findViewById(R.id.video_view));
    }

    @Test
    public void noPathsCloseTheCollectedPager() {
        // An empty path list makes the pager finish during setup.
        assertTrue(collected(new ArrayList<>(), 0).isFinishing());
    }

    private static ShowPreviewActivity preview(String path) {
        Intent intent = new Intent(App.getContext(), ShowPreviewActivity.class).putExtra("paramsPath", path);
        return Robolectric.buildActivity(ShowPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void previewPlaysTheVideoOverItsCoverInALoopAndEitherButtonCloses() {
        ShowPreviewActivity activity = preview(MEDIA + "v3.mp4");
        ImageView cover = activity.findViewById(R.id.image_view);
        Testing.waitFor(() -> cover.getDrawable() != null);
        ShadowVideoView player = shadowOf((android.widget.VideoView) activity.findViewById(R.id.video_view));
        assertEquals(MEDIA + "v3.mp4", player.getVideoPath());
        // A null player is enough here; the prepared callback hides the cover.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, cover.getVisibility());
        // Completion starts playback again, which is how the preview loops.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // On the video preview the second button closes; the picture preview below is closed by
        // the first.
        activity.findViewById(R.id.qtv_preview2).performClick();
        assertTrue(activity.isFinishing());
        ShowPreviewActivity other = preview(MEDIA + "p2.jpg");
        assertFalse(other.isFinishing());
        other.findViewById(R.id.qtv_preview1).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void previewWithoutAPathCloses() {
        // An empty path makes the preview finish during setup.
        assertTrue(preview("").isFinishing());
    }
}
