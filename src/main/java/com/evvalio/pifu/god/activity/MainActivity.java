/*
 * The app's main screen: a pager of two fragments that cannot be swiped, driven by tab buttons
 * whose icons show which one is selected. Tapping the DIY button does not switch pages. It records
 * a pending action in clickPos and shows a video ad. When the ad closes, adCloseCallBack posts a
 * check that opens a chooser between album and video. That chooser launches PickerMediaActivity
 * and forwards the first picked path to ShowEditActivity. On startup, unless ads are disabled,
 * init also loads a full video ad and a small banner.
 */
package com.evvalio.pifu.god.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvalio.pifu.god.R;
import com.evvalio.pifu.god.ad.AdActivity;
import com.evvalio.pifu.god.ad.AdConfig;
import com.evvalio.pifu.god.ad.AdManager;
import com.evvalio.pifu.god.base.BaseFragment;
import com.evvalio.pifu.god.entity.MediaModel;
import com.evvalio.pifu.god.fragment.DataFrament;
import com.evvalio.pifu.god.fragment.SettingFragment;
import com.evvalio.pifu.god.view.PickerMediaListener;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AdActivity {

    @BindView(R.id.pager)
    QMUIViewPager viewPager;
    /**
     * Pages in pager order, which decides what setCurrentItem indexes mean: index 0 is DataFrament
     * and index 1 is SettingFragment.
     */
    private ArrayList<BaseFragment> mPages;
    /**
     * The icon currently highlighted, so the next click can clear it before another one is
     * selected.
     */
    private View mView;
    @BindView(R.id.iv_draw_dongtai)
    ImageView iv_draw_dongtai;
    @BindView(R.id.iv_draw_setting)
    ImageView iv_draw_setting;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    @Override
    protected void init() {
        // Applies the fade in and fade out animations to the transition into this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // The pager needs its adapter before any tab handling can call setCurrentItem on it.
        initPages();
        iv_draw_setting.setSelected(false);
        iv_draw_dongtai.setSelected(true);
        // The first tab starts selected, so its icon is remembered here for onClickViewId to clear
        // later.
        mView = iv_draw_dongtai;
        showDialogAd();
    }

    @OnClick({R.id.diy, R.id.dongtai, R.id.setting})
    public void onClickViewId(View view) {
        // The previous highlight is cleared first, whichever button was pressed.
        mView.setSelected(false);
        switch (view.getId()) {
            case R.id.diy://DIY
                // Marks the DIY action as pending so adCloseCallBack knows to open the media
                // chooser once the ad is closed.
                clickPos = 1;
                showVideoAd();
                break;
            case R.id.dongtai:
                iv_draw_dongtai.setSelected(true);
                mView = iv_draw_dongtai;
                // Index 0 is the DataFrament page added first in initPages.
                viewPager.setCurrentItem(0);
                break;
            case R.id.setting:
                iv_draw_setting.setSelected(true);
                mView = iv_draw_setting;
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Pending action for the next ad close: -1 means none, 1 means DIY.
     */
    private int clickPos = -1;

    @Override
    protected void adCloseCallBack() {
        super.adCloseCallBack();
        // Posting to the pager's message queue runs the check after the current callback returns,
        // so the dialog opens after the ad's close handling is done.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (clickPos == 1) {//diy
                    showChooseDilog();
                }
                // Reset after every close, so a later ad close opens the chooser only if DIY was
                // pressed again.
                clickPos = -1;
            }
        });
    }

    private void showChooseDilog() {

        // Index 0 is the album and index 1 is video, matching the switch cases below.
        String[] items = new String[]{"相册", "视频"};
        new QMUIDialog.CheckableDialogBuilder(mActivity)
                .setCheckedIndex(-1)
                .addItems(items, (dialog, which) -> {
                    switch (which) {
                        case 0://相册
                            PickerMediaActivity.Companion.show(mActivity, 1, new PickerMediaListener() {
                                @Override
                                public void onPicker(ArrayList<MediaModel> mediaModels) {
                                    // Only the first picked item's path is passed on, together
                                    // with the value 2.
                                    ShowEditActivity.show(mActivity, mediaModels.get(0).getPath(), 2);
                                }
                            });
                            break;

                        case 1://视频
                            PickerMediaActivity.Companion.show(mActivity, 2, new PickerMediaListener() {
                                @Override
                                public void onPicker(ArrayList<MediaModel> mediaModels) {
                                    ShowEditActivity.show(mActivity, mediaModels.get(0).getPath(), 2);
                                }
                            });
                            break;
                    }

                    // The dialog closes after either choice, once the picker has been started.
                    dialog.dismiss();

                })
                .show();
    }

    private void showDialogAd() {
        // When ads are disabled, neither the full video ad nor the banner is requested.
        if (AdConfig.adDisable) return;
        AdManager.getInstance().setActivity(this).loadFullVideoAd(false);
        showSecondPage_SmallBanner(bannerView);
    }

    private void initPages() {
        mPages = new ArrayList<>();
        mPages.add(new DataFrament());
        mPages.add(new SettingFragment());
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), mPages));
        // Turning off swiping leaves the tab buttons as the only way to change pages.
        viewPager.setSwipeable(false);

    }

    /**
     * Serves the fragments held in the given list by position, so the pager shows exactly those
     * instances in list order.
     */
    private class PageAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> list;

        public PageAdapter(FragmentManager fragmentManager, List<BaseFragment> list) {
            super(fragmentManager);
            this.list = list;
        }

        @Override
        public Fragment getItem(int i) {

            // Returns the same fragment object each time for a given index, not a new one.
            return list.get(i);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

}
