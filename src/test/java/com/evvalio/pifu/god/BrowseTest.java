/*
 * Robolectric tests of browsing: the home screen's tabs and pager, the live and static wallpaper
 * lists, the More screen and the grid spacing. setUp starts the config server and sets adDisable
 * for each test; tests that check ads call MainTest.adsOn and count video ads through
 * AdConfig.showVideoCount. Expected list lengths and URLs are read from the JSON catalogues in
 * assets, so the tests compare screens with the data they are built from.
 */
package com.evvalio.pifu.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvalio.pifu.god.activity.MainActivity;
import com.evvalio.pifu.god.activity.MoreActivity;
import com.evvalio.pifu.god.activity.ShowActivity;
import com.evvalio.pifu.god.ad.AdConfig;
import com.evvalio.pifu.god.decoration.GridSpaceItemDecoration;
import com.evvalio.pifu.god.fragment.DataFrament;
import com.evvalio.pifu.god.fragment.DongTaiFragment;
import com.evvalio.pifu.god.fragment.JingTaiFragment4;
import com.evvalio.pifu.god.util.AssetsUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void setUp() throws IOException {
        Testing.startConfigServer();
        // Tests that want ads call MainTest.adsOn after this runs.
        AdConfig.adDisable = true;
    }

    private static JsonArray catalogue(String name) {
        // Reads json/<name>.json from assets, e.g. "黄昏" reads json/黄昏.json; getAsJsonArray throws
        // if the top level is not an array.
        return JsonParser.parseString(AssetsUtils.getText(App.getContext(), "json/" + name + ".json")).getAsJsonArray();
    }

    private static DataFrament home(MainActivity activity) {
        // Takes the home fragment to be the first fragment in the activity's manager.
        return (DataFrament) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static <T extends Fragment> T page(DataFrament home, Class<T> type) {
        // Only pages the pager has already created are among the child fragments; the error names
        // the missing class.
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /** Taps the list's item, lets the ad (if any) close, and gives the screen that was started. */
    private static Intent tapItem(Activity activity, RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for items that are not laid out, so the
        // position must be visible.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling the main looper runs the work the click posted, so the started screen is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeTabsSwitchThePager() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DataFrament home = home(activity);
        QMUITabSegment tabs = home.getView().findViewById(R.id.tabs);
        // The titles must appear in this order; the count is checked first so the loop cannot
        // index past the last tab.
        String[] titles = {"动态壁纸", "冰凉夏日", "动物萌宠", "黑暗少女风", "黄昏", "手绘插画"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
        }
        ViewPager pager = home.getView().findViewById(R.id.pager);
        // The first tab's live page exists as soon as the home screen is set up.
        assertTrue(page(home, DongTaiFragment.class).isAdded());

        // Tab 4 must move the pager to item 4 and create the static page whose type argument is
        // also 4.
        tabs.selectTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, page(home, JingTaiFragment4.class).getArguments().getInt("type"));
    }

    @Test
    public void liveRowsOpenMoreAndTheWallpaperAfterTheVideoAd() {
        MainTest.adsOn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dongtai = page(home(activity), DongTaiFragment.class).getView();
        RecyclerView stars = dongtai.findViewById(R.id.starsList);
        // The starsList row shows three entries.
        assertEquals(3, stars.getAdapter().getItemCount());

        Intent show = tapItem(activity, stars, 1);
        // With ads on, opening a wallpaper shows one video ad first, and opening More shows a
        // second, so the count goes from 1 to 2.
        assertEquals(1, AdConfig.showVideoCount);
        assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
        // Position 1 in the list must pass movUrl of entry 1 in the 古风 catalogue as the url extra.
        assertEquals(catalogue("古风").get(1).getAsJsonObject().get("movUrl").getAsString(), show.getStringExtra("url"));

        dongtai.findViewById(R.id.carMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        // The More screen gets its title in the title extra.
        assertEquals("太空人", more.getStringExtra("title"));
        assertEquals(2, AdConfig.showVideoCount);
    }

    @Test
    public void staticGridShowsItsCatalogueInThreeColumnsAndOpensThePicture() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DataFrament home = home(activity);
        ((QMUITabSegment) home.getView().findViewById(R.id.tabs)).selectTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page(home, JingTaiFragment4.class).getView().findViewById(R.id.list);
        JsonArray dusk = catalogue("黄昏");
        assertEquals(dusk.size(), list.getAdapter().getItemCount());
        // The static page lays out its grid in three columns.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        Intent show = tapItem(activity, list, 2);
        // Static entries pass smallUrl as the url extra, where live entries pass movUrl.
        assertEquals(dusk.get(2).getAsJsonObject().get("smallUrl").getAsString(), show.getStringExtra("url"));
    }

    @Test
    public void moreShowsItsTitlesGridAndCloses() {
        MainTest.adsOn();
        // MoreActivity is started directly with the two extras it reads, title and type.
        Intent start = new Intent(App.getContext(), MoreActivity.class).putExtra("title", "精选").putExtra("type", 1);
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class, start).setup().get();
        assertEquals("精选", ((QMUITopBarLayout) activity.findViewById(R.id.topbar)).getTopBar().getTitleView().getText().toString());
        // With ads on, one banner view is added inside bannerView.
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.bannerView)).getChildCount());
        RecyclerView list = activity.findViewById(R.id.list);
        JsonArray picks = catalogue("精选");
        assertEquals(picks.size(), list.getAdapter().getItemCount());

        Intent show = tapItem(activity, list, 2);
        assertEquals(picks.get(2).getAsJsonObject().get("movUrl").getAsString(), show.getStringExtra("url"));

        // The QMUI top bar's back button must finish the activity.
        activity.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gridGapsAreEvenBetweenColumnsAndRowsOnly() {
        // Three columns with both gaps 12: column c gets left c*12/3 and right 12-(c+1)*12/3, so
        // neighbouring columns add up to a 12 gap and the outer edges get 0; e.g. column 1 gets 4
        // and 4, and only rows after the first get a top of 12.
        GridSpaceItemDecoration gaps = new GridSpaceItemDecoration(3, 12, 12);
        // left, right, top for the first four items of a three-column grid
        int[][] expected = {{0, 8, 0}, {4, 4, 0}, {8, 0, 0}, {0, 8, 12}};
        for (int position = 0; position < expected.length; position++) {
            int at = position;
            // Reports the fixed position for any child, so the decoration can be asked for offsets
            // without an adapter or a layout pass.
            RecyclerView parent = new RecyclerView(App.getContext()) {
                @Override
                public int getChildAdapterPosition(View child) {
                    return at;
                }
            };
            Rect offsets = new Rect();
            gaps.getItemOffsets(offsets, new View(App.getContext()), parent, new RecyclerView.State());
            assertEquals(expected[position][0], offsets.left);
            assertEquals(expected[position][1], offsets.right);
            assertEquals(expected[position][2], offsets.top);
        }
    }
}
