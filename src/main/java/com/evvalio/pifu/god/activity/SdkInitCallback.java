/*
 * Receives the result of the ad SDK's asynchronous initialization for LauncherActivity. On success
 * the splash ad is loaded. On failure ads are turned off and the main screen is opened.
 */
package com.evvalio.pifu.god.activity;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.evvalio.pifu.god.ad.AdConfig;

class SdkInitCallback implements TTAdSdk.InitCallback {

    /**
     * The activity whose methods the two callbacks call.
     */
    final LauncherActivity activity;

    SdkInitCallback(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success() {
        Log.i("广告TAG", "初始化成功");
        activity.loadSplashAd();
    }

    @Override
    public void fail(int code, String msg) {
        Log.i("广告TAG", "初始化失败");
        // Setting adDisable here means later reads of AdConfig see ads as turned off after a
        // failed SDK init.
        AdConfig.adDisable = true;
        activity.goToMainActivity();
    }
}
