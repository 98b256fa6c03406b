/*
 * Stand-in for QMUI arch's QMUISwipeBackActivityManager (not served): no screen of the app swipes
 * back, so there is no activity stack to keep.
 */
package com.qmuiteam.qmui.arch;

import android.app.Application;

public class QMUISwipeBackActivityManager {
    public static void init(Application application) {
    }
}
