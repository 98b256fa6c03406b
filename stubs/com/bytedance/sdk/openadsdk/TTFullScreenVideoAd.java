/*
 * Stand-in for the ad SDK (not served): a plain replacement that lets the app's ad code run.
 * It shows no ad content.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Showing it plays nothing. */
public class TTFullScreenVideoAd {
    public void showFullScreenVideoAd(Activity activity) {
    }
}
