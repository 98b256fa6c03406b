/*
 * Stand-in for the ad SDK (not served): a plain replacement that lets the app's ad code run.
 * It shows no ad content.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** A banner: a blank view. */
public class TTNativeExpressAd {
    private final View view;

    TTNativeExpressAd(View view) {
        this.view = view;
    }

    /**
     * Does nothing here; the SDK's render reports its outcome to a listener.
     */
    public void render() {
    }

    public View getExpressAdView() {
        return view;
    }
}
