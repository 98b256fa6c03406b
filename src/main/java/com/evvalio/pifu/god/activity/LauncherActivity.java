/*
 * Splash screen that first loads the ad configuration from the server, then either shows a
 * full-screen splash ad or goes straight to MainActivity. init chooses one of two config requests.
 * Each stores the returned code ids, the ad-disable switch and the reward and dialog counts in
 * static fields of AdConfig, then calls showMain. showMain starts the analytics and ad SDKs, or
 * sends them on through SdkInitCallback, and calls loadSplashAd. Every path ends in
 * goToMainActivity: load error, timeout, skip, end of the ad, SDK init failure, or ads turned off.
 * A failed config request is retried, and the two requests share one loadCount.
 */
package com.evvalio.pifu.god.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.evvalio.pifu.god.R;
import com.evvalio.pifu.god.ad.AdConfig;
import com.evvalio.pifu.god.ad.TTAdManagerHolder;
import com.evvalio.pifu.god.ad.UIUtils;
import com.evvalio.pifu.god.base.BaseActivity;
import com.evvalio.pifu.god.entity.AdConfigModel;
import com.evvalio.pifu.god.entity.ApiConfig;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.ResourceObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

/**
 * Layout and view binding come from BaseActivity through getContentViewId, and setup runs in init.
 */
public class LauncherActivity extends BaseActivity {
    /**
     * Holds the splash ad view. It is bound from the layout and cleared in onDestroy.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Passed to the ad SDK as the splash load timeout in milliseconds. When it runs out, the
     * listener's onTimeout opens the main screen.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * Shared retry counter for queryAdMethod and initAdConfig. It starts at 1 and goes up on each
     * error, so errors at counts 1 and 2 trigger retries and the error at count 3 moves on to
     * showMain: three requests at most.
     */
    private int loadCount = 1;
    private boolean mIsHalfSize = false; //为true时按4/5屏幕高度请求开屏广告

    /**
     * Created in loadSplashAd from the SDK manager once the SDK has been initialized.
     */
    private TTAdNative mTTAdNative;//广告

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so both window calls come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void init() {
        // When the launcher is brought to the front of an existing task, this instance closes at
        // once so the splash and config flow don't run again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Resets the per-launch counters of video and dialog ads shown.
        AdConfig.showVideoCount = 0;
        AdConfig.showDialogAdCount = 0;

        // Uses the fixed-key query, which also stores the code ids, when the stored app id is "1"
        // or no splash code id is stored. Otherwise the stored app id is used as the key and the
        // stored ids stay as they are.
        if ("1".equals(AdConfig.getAdAppId()) || TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            queryAdMethod();
        } else {
            initAdConfig();
        }
    }

    /**
     * Called only from showMain when ads are enabled, so analytics is initialized only on that
     * path. The channel string comes from resources.
     */
    private void initUmeng() {
        UMConfigure.init(this, AdConfig.UmengId, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    public void finish() {
        // overridePendingTransition has to come right after finish to take effect, so every
        // finish, including the one in goToMainActivity, closes without an animation.
        super.finish();
        //去掉Activity切换过渡动画
        overridePendingTransition(0, 0);
    }

    /**
     * A missing splash code id forces ads off here, whatever the server said.
     */
    private void showMain() {
        if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            AdConfig.adDisable = true;
        }

        // Waits 500 ms on the handler of the calling thread. adDisable is read when the delay
        // ends, not when showMain is called.
        new Handler().postDelayed(() -> {
            if (!AdConfig.adDisable) {
                initUmeng();
                Log.i("广告TAG", "开始初始化");
                // If the SDK is already initialized, the ad loads at once. Otherwise
                // SdkInitCallback loads it on success, or turns ads off and opens the main screen
                // on failure.
                if (TTAdSdk.isInitSuccess()) {
                    Log.i("广告TAG", "初始化成功1");
                    loadSplashAd();
                } else {
                    TTAdManagerHolder.init(new SdkInitCallback(this));
                }
            } else {
                goToMainActivity();
            }
        }, 500);
    }

    /**
     * Fetches the config with a fixed key and stores every returned code id in AdConfig, then
     * decides whether ads are off and sets the reward and dialog counts. Both the success and the
     * error path end in showMain. Delivery goes to the main thread through RxLife, bound to this
     * activity.
     */
    private void queryAdMethod() {
        // Form POST with a constant key, unlike initAdConfig, which sends the stored app id.
        RxHttp.postForm(ApiConfig.queryConfigByKey)
                .add("key", "com.daren.mc.scree")
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel result) {
                        // A code other than 200, or a null obj, sets only adDisable from closeAd,
                        // so ids and counts keep their earlier values.
                        if (result.getCode() == 200) {
                            Map<String, String> obj = result.getObj();
                            // Each code id is read from the obj map under the key named below and
                            // stored as it comes, null included when the key is absent.
                            if (obj != null) {
                                /*广告appID*/
                                AdConfig.setAdAppId(obj.get("appName"));
                                /*开屏广告码*/
                                AdConfig.setSplashCodeId(obj.get("huawei"));
                                /*视频广告码*/
                                AdConfig.setVideoCodeId(obj.get("vivo"));
                                /*模板广告码*/
                                AdConfig.setDialogCodeId(obj.get("xiaomi"));
                                /*Banner广告码*/
                                AdConfig.setBannerCodeId(obj.get("oppo"));
                                // The value under "three" becomes the 600x150 banner code id.
                                AdConfig.setBannerCodeId_600x150(obj.get("three"));

                                // The build channel from resources decides which rule below sets
                                // adDisable.
                                String flavor = getString(R.string.channel);

                                /*status*/
                                int closeAd = result.getCloseAd();
                                // With closeAd -1, or for channels other than huawei and vivo, ads
                                // are off only when the map's entry for the channel equals "1.1",
                                // ignoring case. For huawei and vivo with any other closeAd, ads
                                // are off only when closeAd is 1. Example: channel huawei, closeAd
                                // 0 gives adDisable false.
                                if (closeAd == -1) {
                                    AdConfig.adDisable = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                } else if ("huawei".equals(flavor) || "vivo".equals(flavor)) {
                                    AdConfig.adDisable = result.getCloseAd() == 1;
                                } else {
                                    AdConfig.adDisable = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                }

                                // Starting counts come from vacation, and status "0" overrides it.
                                // A vacation outside 0–2 leaves rewardAmount and dialogAdAmount as
                                // they were. The later steps may replace these values.
                                AdConfig.vacation = result.getVacation();
                                String status = obj.get("status");
                                if ("0".equals(status)) {
                                    AdConfig.vacation = 0;
                                    AdConfig.rewardAmount = 10;
                                    AdConfig.dialogAdAmount = 8;
                                } else if (AdConfig.vacation == 0) {
                                    AdConfig.rewardAmount = 10;
                                    AdConfig.dialogAdAmount = 8;
                                } else if (AdConfig.vacation == 1) {
                                    AdConfig.rewardAmount = 4;
                                    AdConfig.dialogAdAmount = 3;
                                } else if (AdConfig.vacation == 2) {
                                    AdConfig.rewardAmount = 1;
                                    AdConfig.dialogAdAmount = 1;
                                }

                                /*激励广告奖励个数*/
                                String adAmount = obj.get("meizu");
                                // A parseable "meizu" value replaces the reward count. A
                                // non-numeric value only prints its stack trace and keeps the
                                // count from above. "baidu" sets the dialog count the same way.
                                if (!TextUtils.isEmpty(adAmount)) {
                                    try {
                                        AdConfig.rewardAmount = Integer.parseInt(adAmount);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                /*弹窗广告次数*/
                                String adDialogAmount = obj.get("baidu");
                                if (!TextUtils.isEmpty(adDialogAmount)) {
                                    try {
                                        AdConfig.dialogAdAmount = Integer.parseInt(adDialogAmount);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Applied last, so "wandoujia" set to "1" or "2" overrides
                                // vacation and both counts set above. Example: vacation 0 and
                                // meizu "5" give reward 5, then wandoujia "2" resets all three to
                                // 2, 1 and 1.
                                String gdt = obj.get("wandoujia");
                                if ("1".equals(gdt)) {
                                    AdConfig.vacation = 1;
                                    AdConfig.rewardAmount = 3;
                                    AdConfig.dialogAdAmount = 3;
                                } else if ("2".equals(gdt)) {
                                    AdConfig.vacation = 2;
                                    AdConfig.rewardAmount = 1;
                                    AdConfig.dialogAdAmount = 1;
                                }

                            } else {
                                // Without a config map only the close flag is taken from the
                                // response.
                                AdConfig.adDisable = result.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adDisable = result.getCloseAd() == 1;
                        }
                        // Called once per successful response, after every AdConfig field has been
                        // set.
                        showMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retries the same request until loadCount passes 2, then moves on with
                        // whatever AdConfig already holds.
                        if (loadCount > 2) {
                            showMain();
                        } else {
                            loadCount++;
                            queryAdMethod();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Looks up the config by the stored app id. It follows the same steps as queryAdMethod but
     * leaves the stored code ids alone, adds a status rule for adDisable, and gives 3 rewards, not
     * 4, for vacation 1.
     */
    private void initAdConfig() {
        // Stored app id as the lookup key. init calls this path only when that id is not "1" and a
        // splash code id exists.
        RxHttp.postForm(ApiConfig.queryConfigByKey)
                .add("key", AdConfig.getAdAppId())
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel result) {
                        if (result.getCode() == 200) {
                            Map<String, String> obj = result.getObj();
                            if (obj != null) {
                                /*status*/
                                String status = obj.get("status");
                                // Status "0" together with a "1.1" channel entry turns ads off
                                // before the closeAd rules are checked. Otherwise the same rules
                                // as in queryAdMethod apply.
                                if ("0".equals(status) && "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)))) {
                                    AdConfig.adDisable = true;
                                } else {
                                    int closeAd = result.getCloseAd();
                                    String flavor = getString(R.string.channel);
                                    if (closeAd == -1) {
                                        AdConfig.adDisable = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                    } else if ("huawei".equals(flavor) || "vivo".equals(flavor)) {
                                        AdConfig.adDisable = result.getCloseAd() == 1;
                                    } else {
                                        AdConfig.adDisable = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                    }
                                }

                                // status was read above, so this block runs the same way whichever
                                // branch set adDisable.
                                AdConfig.vacation = result.getVacation();
                                if ("0".equals(status)) {
                                    AdConfig.vacation = 0;
                                    AdConfig.rewardAmount = 10;
                                    AdConfig.dialogAdAmount = 8;
                                } else if (AdConfig.vacation == 0) {
                                    AdConfig.rewardAmount = 10;
                                    AdConfig.dialogAdAmount = 8;
                                } else if (AdConfig.vacation == 1) {
                                    // Vacation 1 gives 3 rewards here, while queryAdMethod gives 4
                                    // for the same value.
                                    AdConfig.rewardAmount = 3;
                                    AdConfig.dialogAdAmount = 3;
                                } else if (AdConfig.vacation == 2) {
                                    AdConfig.rewardAmount = 1;
                                    AdConfig.dialogAdAmount = 1;
                                }

                                /*激励广告控制*/
                                String adAmount = obj.get("meizu");
                                if (!TextUtils.isEmpty(adAmount)) {
                                    try {
                                        AdConfig.rewardAmount = Integer.parseInt(adAmount);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                /*弹窗广告控制*/
                                String adDialogAmount = obj.get("baidu");
                                if (!TextUtils.isEmpty(adDialogAmount)) {
                                    try {
                                        AdConfig.dialogAdAmount = Integer.parseInt(adDialogAmount);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                String gdt = obj.get("wandoujia");
                                if ("1".equals(gdt)) {
                                    AdConfig.vacation = 1;
                                    AdConfig.rewardAmount = 3;
                                    AdConfig.dialogAdAmount = 3;
                                } else if ("2".equals(gdt)) {
                                    AdConfig.vacation = 2;
                                    AdConfig.rewardAmount = 1;
                                    AdConfig.dialogAdAmount = 1;
                                }

                            } else {
                                AdConfig.adDisable = result.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adDisable = result.getCloseAd() == 1;
                        }
                        // Runs after any response, even a non-200 one. Errors are handled
                        // separately in onError.
                        showMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shares loadCount with queryAdMethod, so errors on the two requests use
                        // up the same budget of tries.
                        if (loadCount > 2) {
                            showMain();
                        } else {
                            loadCount++;
                            initAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests one splash ad sized to the full screen. The template size is in dp, the image size
     * in px. Results arrive through the listener, and each outcome either shows the ad view or
     * opens the main screen.
     */
    final void loadSplashAd() {
        //取屏幕的宽高(单位：px)
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);

        //模板广告宽高单位为dp,图片宽高单位为px
        float mExpressWidth = UIUtils.getScreenWidthDp(this);
        int mImgAcceptedWidth = UIUtils.getScreenWidthInPx(this);
        int mImgAcceptedHeight = UIUtils.getScreenHeight(this);

        // Converts the pixel height to dp for the template size, so both sizes cover the same
        // screen area.
        float mExpressHeight = UIUtils.px2dip(this, mImgAcceptedHeight);
        // In half-size mode both heights are scaled the same way. Example: a 2000 px screen asks
        // for a 1600 px image height and four fifths of the dp height.
        if (mIsHalfSize) {
            mExpressHeight = mExpressHeight * 4.0f / 5.0f;
            mImgAcceptedHeight = (int) ((mImgAcceptedHeight * 4) / 5.0f);
        }

        //step2:创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        //step3:创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId())
                .setExpressViewAcceptedSize(mExpressWidth, mExpressHeight)
                .setImageAcceptedSize(mImgAcceptedWidth, mImgAcceptedHeight)
                .build();
        //step4:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int code, String message) {
                // Load errors are only logged. The user goes on to the main screen without an ad.
                Log.d("广告TAG", String.valueOf(message));
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG", "开屏广告请求成功");
                // With a null ad nothing happens here, so any move to the main screen is left to
                // the other callbacks.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The activity may already be finishing from a timeout; then the view is not added
                // and the main screen, already opened, is not opened again.
                if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                    // Clears the container first so that only this one ad view is inside it.
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // If ads were turned off after the load began, the ad stays visible but the
                    // container and the view take no clicks.
                    if (AdConfig.adDisable) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);

                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                } else if (!LauncherActivity.this.isFinishing()) {
                    goToMainActivity();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    // Both a skip and the natural end of the ad lead to the main screen.
                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        goToMainActivity();
                    }
                });
                // The listener is set only for ads whose interaction type is app download.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Set on the first active download callback. No other callback reads it.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Starts MainActivity and closes this activity without a transition through the overridden
     * finish. It runs from each ad outcome and from SdkInitCallback.fail.
     */
    final void goToMainActivity() {
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        // Detaches the ad view before destruction so the container no longer holds it.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
