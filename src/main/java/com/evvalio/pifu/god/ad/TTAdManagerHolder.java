/*
 * Wraps the ad SDK so it is set up once and then handed out. init passes to doInit, which calls
 * TTAdSdk.init with the app context, a config from buildConfig and the caller's callback, then
 * sets sInit. get throws until init has run. sInit is set as soon as TTAdSdk.init returns, not
 * when the callback reports, so get can return the manager before the SDK reports that it is
 * ready.
 */
package com.evvalio.pifu.god.ad;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.evvalio.pifu.god.App;

public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            // Callers must run init before get; any earlier call fails here with a
            // RuntimeException.
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(TTAdSdk.InitCallback callback) {
        doInit(callback);
    }

    //接入网盟广告sdk的初始化操作
    private static void doInit(TTAdSdk.InitCallback callback) {
        // A second init call does nothing, so its callback is never passed to the SDK.
        if (!sInit) {
            TTAdSdk.init(App.getContext(), buildConfig(), callback);
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig() {
        // When AdConfig.vacation is 0, the builder also calls directDownloadNetworkType() with no
        // arguments. Any other value leaves that call out, and every other setting stays the same.
        if (AdConfig.vacation == 0) {
            return new TTAdConfig.Builder()
                    .appId(AdConfig.getAdAppId())
                    .directDownloadNetworkType()
                    .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                    .supportMultiProcess(false) //是否支持多进程，true支持多进程
                    .build();
        } else {
            return new TTAdConfig.Builder()
                    .appId(AdConfig.getAdAppId())
                    .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .supportMultiProcess(false) //是否支持多进程，true支持多进程
                    .build();
        }

    }

}
