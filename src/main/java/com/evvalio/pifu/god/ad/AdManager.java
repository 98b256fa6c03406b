/*
 * Loads and shows ads through the ad SDK for whatever activity was last given to setActivity, so
 * setActivity needs to come before each load. Each request builds an AdSlot from a code id stored
 * in AdConfig and loads it through an ad-native object made for that activity. The dialog ad and
 * the video ad check and raise per-launch counters in AdConfig, while the banner checks only
 * adDisable.
 */
package com.evvalio.pifu.god.ad;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.List;

/**
 * Loads and shows the ads for the activity last given to setActivity: the dialog (full screen
 * video) ad, banners and the video ad, each within this launch's allowance from AdConfig.
 */
public class AdManager {
    private static final String TAG = "广告TAG";
    /**
     * One shared instance, created when the class loads.
     */
    private static final AdManager INSTANCE = new AdManager();
    private Activity mActivity;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns this so the call can be chained straight into a load, as the ad screens do.
     */
    public AdManager setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    /**
     * A new ad-native object is made on each call, bound to the activity set at that moment.
     */
    private TTAdNative adNative() {
        return TTAdManagerHolder.get().createAdNative(mActivity);
    }

    public void loadFullVideoAd(boolean horizontal) {
        // For example, with dialogAdAmount at 8 and 8 already counted, nothing loads.
        if (AdConfig.adDisable || AdConfig.showDialogAdCount >= AdConfig.dialogAdAmount) {
            return;
        }
        // Captured before the asynchronous load, so a later setActivity call can't redirect this
        // ad to another screen.
        Activity activity = mActivity;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getDialogCodeId())
                .setOrientation(horizontal ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL)
                .build();
        adNative().loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Counted when the ad loads, just before it is shown.
                AdConfig.showDialogAdCount++;
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    public void showBannerBottom(FrameLayout container) {
        // Bottom banners are 60 dp tall.
        showBanner(container, AdConfig.getBannerCodeId(), 60);
    }

    /** Shows a banner of the screen's width and the given height across the container. */
    void showBanner(FrameLayout container, String codeId, float heightDp) {
        if (AdConfig.adDisable) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(mActivity), heightDp)
                .build();
        adNative().loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // Only the first ad is used; once rendered, it replaces whatever the container
                // held.
                TTNativeExpressAd ad = ads.get(0);
                ad.render();
                container.removeAllViews();
                container.addView(ad.getExpressAdView());
            }
        });
    }

    /**
     * Plays a video ad, then runs onClose when it closes; runs it at once when ads are off, this
     * launch's allowance is used up, or no ad comes.
     */
    void showVideoAd(Runnable onClose) {
        if (AdConfig.adDisable || AdConfig.showVideoCount >= AdConfig.rewardAmount) {
            // Runs the close callback at once so the caller's action still goes ahead without an
            // ad.
            onClose.run();
            return;
        }
        Activity activity = mActivity;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getVideoCodeId())
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        adNative().loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, message);
                // A load error also runs the callback, so callers never wait on a missing ad.
                onClose.run();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Counted when shown, not when loaded, unlike the dialog ad.
                        AdConfig.showVideoCount++;
                    }

                    @Override
                    public void onAdClose() {
                        onClose.run();
                    }
                });
                ad.showRewardVideoAd(activity);
            }
        });
    }
}
