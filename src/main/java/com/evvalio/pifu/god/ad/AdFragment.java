package com.evvalio.pifu.god.ad;

import com.evvalio.pifu.god.base.BaseFragment;

/**
 * A page that plays the video ad before an action.
 */
public abstract class AdFragment extends BaseFragment {

    /** Plays the video ad; fragmentAdClose follows when it closes, or at once when none plays. */
    public void showVideoAd() {
        AdManager.getInstance().setActivity(mActivity).showVideoAd(this::fragmentAdClose);
    }

    /**
     * Empty by default, and pages override it to carry on after the ad.
     */
    protected void fragmentAdClose() {
    }
}
