package com.evvalio.pifu.god.ad;

import com.evvalio.pifu.god.App;
import com.evvalio.pifu.god.util.SharedPreferencesUtils;

/**
 * Ad settings from the config server. The switches and counters hold for this launch; the ad
 * codes are kept across starts, since the next launch chooses its config query by them.
 */
public class AdConfig {
    /**
     * These statics live as long as the process, so each new process starts from the values
     * written here.
     */
    public static boolean adDisable = false;
    public static int vacation = 0;
    /** Video ads allowed per launch, and dialog ads. */
    public static int rewardAmount = 10;
    public static int dialogAdAmount = 8;
    /** Video and dialog ads shown in this launch. */
    public static int showVideoCount = 0;
    /**
     * AdManager stops the ads once these reach rewardAmount and dialogAdAmount.
     */
    public static int showDialogAdCount = 0;
    /** No analytics key is configured for this build. */
    public static String UmengId = "";

    private static String get(String key, String defValue) {
        // Every read and write opens the "adConfig" preferences anew, so the codes persist across
        // starts.
        return new SharedPreferencesUtils(App.getContext(), "adConfig").getValue(key, defValue);
    }

    private static void set(String key, String value) {
        new SharedPreferencesUtils(App.getContext(), "adConfig").putValue(key, value);
    }

    public static String getAdAppId() {
        // Without a stored id, "1" is returned.
        return get("AdAppId", "1");
    }

    public static void setAdAppId(String adAppId) {
        set("AdAppId", adAppId);
    }

    public static String getSplashCodeId() {
        return get("SplashCodeId", "");
    }

    public static void setSplashCodeId(String splashCodeId) {
        set("SplashCodeId", splashCodeId);
    }

    public static String getVideoCodeId() {
        return get("VideoCodeId", "");
    }

    public static void setVideoCodeId(String videoCodeId) {
        set("VideoCodeId", videoCodeId);
    }

    public static String getDialogCodeId() {
        return get("DialogCodeId", "");
    }

    public static void setDialogCodeId(String dialogCodeId) {
        set("DialogCodeId", dialogCodeId);
    }

    public static String getBannerCodeId() {
        return get("BannerCodeId", "");
    }

    public static void setBannerCodeId(String bannerCodeId) {
        set("BannerCodeId", bannerCodeId);
    }

    public static String getBannerCodeId_600x150() {
        return get("BannerCodeId_600x150", "");
    }

    public static void setBannerCodeId_600x150(String bannerCodeId) {
        set("BannerCodeId_600x150", bannerCodeId);
    }
}
