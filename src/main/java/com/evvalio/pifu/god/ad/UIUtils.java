/*
 * Turns the display metrics of a context's resources into screen sizes in pixels, and into a width
 * in dp for sizing ad slots.
 */
package com.evvalio.pifu.god.ad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for the ad requests.
 */
public class UIUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getScreenWidthDp(Context context) {
        return px2dip(context, getScreenWidthInPx(context));
    }

    public static int getScreenWidthInPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float px2dip(Context context, float px) {
        // For example, 1080 px at density 3.0 gives 360 dp.
        return px / metrics(context).density;
    }
}
