/*
 * Robolectric tests of MainActivity's bottom bar and of how its ads follow the static AdConfig
 * fields. adsOn sets those fields and calls TTAdManagerHolder.init before an activity is built,
 * because the activity reads them during setup. Each test then builds MainActivity and checks the
 * pager, the selected icons, the banner container and the ad counters. The fields are static and
 * PickerTest and SecondHomeTest call adsOn too, so each test here sets the values it depends on
 * itself instead of relying on test order.
 */
package com.evvalio.pifu.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.evvalio.pifu.god.activity.MainActivity;
import com.evvalio.pifu.god.ad.AdConfig;
import com.evvalio.pifu.god.ad.TTAdManagerHolder;
import com.evvalio.pifu.god.fragment.DataFrament;
import com.evvalio.pifu.god.fragment.SettingFragment;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void setUp() throws IOException {
        Testing.startConfigServer();
    }

    /** Ads on for this launch, as LauncherActivity leaves them after a good config. */
    static void adsOn() {
        // Both callbacks do nothing, so no test waits on or reacts to the init outcome.
        TTAdManagerHolder.init(new TTAdSdk.InitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        AdConfig.adDisable = false;
        // Counters start at zero, with allowances of 8 dialog ads and 10 reward videos.
        // aUsedUpAllowanceSkipsTheAds sets each counter equal to its allowance to make the
        // allowance look spent.
        AdConfig.showDialogAdCount = 0;
        AdConfig.showVideoCount = 0;
        AdConfig.rewardAmount = 10;
        AdConfig.dialogAdAmount = 8;
    }

    /**
     * Drains the main looper after the click so that posted work, such as the page switch or an
     * opened dialog, has finished before the asserts run.
     */
    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomBarSwitchesPagesAndTheAdsLoad() {
        adsOn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof DataFrament);
        assertTrue(activity.findViewById(R.id.iv_draw_dongtai).isSelected());
        // One launch with ads on shows one dialog ad, so the counter goes from 0 to 1, and the
        // banner container then holds one child.
        assertEquals(1, AdConfig.showDialogAdCount);
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.bannerView)).getChildCount());

        // After the switch, index 1 of getFragments() is the settings page, while index 0 stays
        // the data page.
        click(activity, R.id.setting);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof SettingFragment);
        assertTrue(activity.findViewById(R.id.iv_draw_setting).isSelected());
        assertFalse(activity.findViewById(R.id.iv_draw_dongtai).isSelected());

        click(activity, R.id.dongtai);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.iv_draw_dongtai).isSelected());
    }

    @Test
    public void withAdsOffNoAdLoads() {
        // With ads disabled, the counter stays at the 0 set here and the banner container stays
        // empty.
        AdConfig.adDisable = true;
        AdConfig.showDialogAdCount = 0;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, AdConfig.showDialogAdCount);
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.bannerView)).getChildCount());
    }

    @Test
    public void aUsedUpAllowanceSkipsTheAds() {
        adsOn();
        // Counters equal to their allowances (8 of 8, 10 of 10) leave none over, so neither the
        // launch nor the diy tap may raise them, yet the chooser dialog with "相册" still opens.
        AdConfig.showDialogAdCount = AdConfig.dialogAdAmount;
        AdConfig.showVideoCount = AdConfig.rewardAmount;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(AdConfig.dialogAdAmount, AdConfig.showDialogAdCount);
        click(activity, R.id.diy);
        assertEquals(AdConfig.rewardAmount, AdConfig.showVideoCount);
        assertTrue(PickerTest.hasText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册"));
    }
}
