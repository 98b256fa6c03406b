/*
 * Stand-in for the ad SDK (not served): a plain replacement that lets the app's ad code run.
 * It shows no ad content.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int HORIZONTAL = 2;
    int VERTICAL = 1;
    int INTERACTION_TYPE_BROWSER = 2;
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
