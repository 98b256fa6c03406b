package com.evvalio.pifu.god.ad;

import android.widget.FrameLayout;

import com.evvalio.pifu.god.base.BaseActivity;

/**
 * A screen that shows ads: the video ad before an action, and the small banner.
 */
public abstract class AdActivity extends BaseActivity {

    /** Plays the video ad; adCloseCallBack follows when it closes, or at once when none plays. */
    public void showVideoAd() {
        AdManager.getInstance().setActivity(this).showVideoAd(this::adCloseCallBack);
    }

    /**
     * Empty by default, and screens override it to carry on after the ad.
     */
    protected void adCloseCallBack() {
    }

    public void showSecondPage_SmallBanner(FrameLayout container) {
        // Keeps the 600x150 ratio at the screen's width: a 360dp wide screen gets a 90dp banner.
        AdManager.getInstance().setActivity(this).showBanner(container, AdConfig.getBannerCodeId_600x150(), 150 * UIUtils.getScreenWidthDp(this) / 600);
    }
}
