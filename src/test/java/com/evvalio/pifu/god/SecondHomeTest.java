/*
 * Robolectric tests of MainActivity1Backup, a home screen with a recommended pager, category tabs
 * and an add sheet, plus two adapters, FragmentAdapter2 and LoginMineAdapter. setUp registers
 * PickerTest.Media so that an album pick resolves to an /sdcard path. showPath reads the
 * "showPath" key of the "myShow" preferences, which setting a show writes. The tests drive views
 * directly, drain the main looper with idle, and borrow ShowTest and Testing helpers to reach the
 * current page, read tips and wait for lists to bind.
 */
package com.evvalio.pifu.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.evvalio.pifu.god.activity.FeedbackActivity;
import com.evvalio.pifu.god.activity.MainActivity1Backup;
import com.evvalio.pifu.god.adapter.FragmentAdapter2;
import com.evvalio.pifu.god.adapter.LoginMineAdapter;
import com.evvalio.pifu.god.ad.AdConfig;
import com.evvalio.pifu.god.base.BaseFragment;
import com.evvalio.pifu.god.fragment.BlankFragment;
import com.evvalio.pifu.god.fragment.Main2Fragment;
import com.evvalio.pifu.god.fragment.Main2TabFragment;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SecondHomeTest {

    @Before
    public void setUp() throws IOException {
        Testing.startConfigServer();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new PickerTest.Media());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns "" when no show has been set, so an unset value reads as empty rather than null.
     */
    private static String showPath() {
        return App.getContext().getSharedPreferences("myShow", Context.MODE_PRIVATE).getString("showPath", "");
    }

    @Test
    public void recommendedPagerActsAfterTheAdAndTheCategoryTabsSwitchLists() {
        // With ads on, the launch shows one dialog ad and the set-show tap plays one reward video.
        MainTest.adsOn();
        ActivityController<MainActivity1Backup> controller = Robolectric.buildActivity(MainActivity1Backup.class).setup();
        MainActivity1Backup activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("分类", tabs.getTabAt(1).getText().toString());
        assertEquals(1, AdConfig.showDialogAdCount);
        // The activity's own banner sits under the pages (the recommended page has one too).
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Child 1 of the content root is the activity's banner container, and one child in it
        // means its banner was added.
        assertEquals(1, ((FrameLayout) root.getChildAt(1)).getChildCount());

        // The recommended pager holds five pages. Set-show on the current page stores that page's
        // media, v1.mp4 under MEDIA, as the show after the video ad.
        View page = ShowTest.page(activity, R.id.vvp_main1);
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.vvp_main1)).getAdapter().getCount());
        ShowTest.tap(page, R.id.qtv_set_show);
        assertEquals(1, AdConfig.showVideoCount);
        assertEquals(ShowTest.MEDIA + "v1.mp4", showPath());

        // Selecting tab 1 shows the category page. Its list binds only after loading, hence
        // waitFor before item 0 is read.
        tabs.getTabAt(1).select();
        RecyclerView wallpapers = activity.findViewById(R.id.recycler_main2_tab);
        Testing.waitFor(() -> wallpapers.findViewHolderForAdapterPosition(0) != null);
        assertEquals(2, wallpapers.getAdapter().getItemCount());
        assertEquals("清新", ((TextView) wallpapers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item)).getText());
        // The second category radio button moves the category pager to page 1.
        activity.findViewById(R.id.rb_main2_tab2).performClick();
        idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.qvp_main2)).getCurrentItem());

        // Made again, as on a rotation, each category page keeps its own list.
        controller.recreate();
        // After the recreate, visits each top fragment's child fragments and reads the first entry
        // of every Main2TabFragment's list. The expected order is the first category and then the
        // second, each showing its own first entry.
        List<String> lists = new ArrayList<>();
        for (Fragment home : controller.get().getSupportFragmentManager().getFragments()) {
            for (Fragment tab : home.getChildFragmentManager().getFragments()) {
                if (!(tab instanceof Main2TabFragment)) {
                    continue;
                }
                RecyclerView list = tab.requireView().findViewById(R.id.recycler_main2_tab);
                Testing.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
                lists.add(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("清新", "僵尸"), lists);
    }

    @Test
    public void buttonsFadeWhileThePagerIsDragged() {
        AdConfig.adDisable = true;
        MainActivity1Backup activity = Robolectric.buildActivity(MainActivity1Backup.class).setup().get();
        ViewPager pages = activity.findViewById(R.id.pages);
        // Dragging a quarter of the page width to the left lowers the add button's alpha to about
        // 1 - 0.25 = 0.75 (within 0.02), while iv_hot stays visible.
        pages.beginFakeDrag();
        pages.fakeDragBy(-pages.getWidth() / 4f);
        assertEquals(0.75f, activity.findViewById(R.id.qib_add).getAlpha(), 0.02f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_hot).getVisibility());
    }

    @Test
    public void theAddSheetSetsAPickedOrShotPictureAsTheShow() {
        AdConfig.adDisable = true;
        // The camera step below needs a FileProvider output URI, and both permissions are granted
        // so that neither action stops to ask.
        ShowTest.publicFoldersInsideExternalStorage();
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity1Backup activity = Robolectric.buildActivity(MainActivity1Backup.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // The add button opens a bottom sheet, and its album entry starts a chooser for a result.
        activity.findViewById(R.id.qib_add).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.qtv_album).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // The returned content URI is resolved through Media, whose first image row is
        // /sdcard/a.jpg, and that path becomes the show.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        idle();
        assertEquals("/sdcard/a.jpg", showPath());
        assertEquals("设置成功", ShowTest.tip());

        activity.findViewById(R.id.qib_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.qtv_camera).performClick();
        // The capture intent carries an output URI from the app's FileProvider. RESULT_OK with
        // null data means the shot was written there, and the show becomes a .jpg under
        // getImgPath().
        ShadowActivity.IntentForResult shot = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.daren.mc.scree.fileprovider", output.getAuthority());
        shadow.receiveResult(shot.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(showPath().startsWith(App.getContext().getImgPath()));
        assertTrue(showPath().endsWith(".jpg"));

        activity.findViewById(R.id.qib_add).performClick();
        BottomSheetDialog last = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        last.findViewById(R.id.qtv_cancel).performClick();
        // The sheet slides away (it is dismissed with its animation).
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, last.getBehavior().getState());
    }

    @Test
    public void spareAdaptersGiveTabTitlesAndPictures() {
        // FeedbackActivity only serves as the fragment host for the ViewPager2 instances built
        // here.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        FrameLayout content = activity.findViewById(android.R.id.content);
        ViewPager2 pager = new ViewPager2(activity);
        TabLayout tabs = new TabLayout(activity);
        content.addView(tabs);
        content.addView(pager);
        ArrayList<BaseFragment> pages = new ArrayList<>(Arrays.asList(new BlankFragment(), new Main2Fragment()));
        // Two pages with two titles: each tab takes the title at its index, so tab 1 is "分类".
        FragmentAdapter2 titled = new FragmentAdapter2(activity, pages, new ArrayList<>(Arrays.asList("选图", "分类")));
        pager.setAdapter(titled);
        titled.setupWithViewPager(tabs, pager);
        assertEquals("分类", tabs.getTabAt(1).getText().toString());
        // A page made again after it was paged far away is a new fragment of its kind.
        ArrayList<BaseFragment> many = new ArrayList<>();
        // Eight pages paged through 0 to 7 and then back to 0 (step 8 gives 8 % 8 = 0). The
        // fragment under tag f0 must then be a resumed BlankFragment that is not many.get(0).
        for (int i = 0; i < 8; i++) {
            many.add(new BlankFragment());
        }
        FeedbackActivity host = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ViewPager2 paged = new ViewPager2(host);
        ((FrameLayout) host.findViewById(android.R.id.content)).addView(paged);
        paged.setAdapter(new FragmentAdapter2(host, many));
        for (int page = 0; page <= 8; page++) {
            paged.setCurrentItem(page % 8, false);
            // 100 ms of looper time after each jump lets the page change settle before the next
            // one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Fragment first = host.getSupportFragmentManager().findFragmentByTag("f0");
        assertTrue(first instanceof BlankFragment && first.isResumed() && first != many.get(0));
        TabLayout untitled = new TabLayout(activity);
        // One title for two pages: two tabs are still made, but they carry no text, not even the
        // first tab whose title exists.
        FragmentAdapter2 mismatched = new FragmentAdapter2(activity, pages, new ArrayList<>(Arrays.asList("选图")));
        ViewPager2 other = new ViewPager2(activity);
        other.setAdapter(mismatched);
        mismatched.setupWithViewPager(untitled, other);
        assertEquals(2, untitled.getTabCount());
        assertNull(untitled.getTabAt(0).getText());

        // The adapter takes drawable resource ids and shows each one in iv_item. The holder is
        // created and bound by hand, so no layout pass is needed.
        LoginMineAdapter mine = new LoginMineAdapter(new ArrayList<>(Arrays.asList(R.drawable.sticker_3)));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(mine);
        BaseViewHolder holder = mine.createViewHolder(list, mine.getItemViewType(0));
        mine.bindViewHolder(holder, 0);
        ImageView picture = holder.itemView.findViewById(R.id.iv_item);
        assertEquals(R.drawable.sticker_3, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}
