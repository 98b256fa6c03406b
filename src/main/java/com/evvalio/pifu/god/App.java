/*
 * Sets up the application process: it keeps a static reference to itself, tracks every activity
 * created in the process, and initializes the permission, swipe-back, HTTP, database and FFmpeg
 * libraries once in onCreate. MultiDex is installed in attachBaseContext, which runs before
 * onCreate. Other code can then reach this instance through getContext to get cache and media
 * folder paths, or to close all tracked activities at once.
 */
package com.evvalio.pifu.god;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import androidx.multidex.MultiDex;

import com.evvalio.pifu.god.util.FileUtils;
import com.evvalio.pifu.god.util.RxHttpManager;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.util.ArrayList;

import org.litepal.LitePal;

public class App extends Application {

    /**
     * Live activities in creation order. The lifecycle callbacks add each one when it is created
     * and remove it when it is destroyed, and finishAllActivities reads and clears the list.
     */
    private final ArrayList<Activity> activities = new ArrayList<>();
    /**
     * Set in onCreate, so getContext returns null if it is called before the application has been
     * created.
     */
    private static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the libraries below are initialized, so any of them that calls
        // getContext during setup gets this instance.
        context = this;

        // Registered before any activity can start, so the list sees every activity in the
        // process.
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        XXPermissions.setScopedStorage(true);
        QMUISwipeBackActivityManager.init(this);
        RxHttpManager.init(this);
        LitePal.initialize(this);
        RxFFmpegInvoke.getInstance().setDebug(false);
    }

    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            //添加activity
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            //移除activity
            activities.remove(activity);
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded by the time onCreate initializes the libraries.
        MultiDex.install(this);
    }

    /**
     * Falls back to internal storage when the external cache is missing, for example when
     * getExternalCacheDir returns null because external storage is unavailable.
     */
    public String getCachePath() {
        File data = getExternalCacheDir();
        if (data != null && data.exists()) {
            //外部缓存存在就返回该路径
            return data.getAbsolutePath();
        } else {
            //否则使用内部缓存
            return getCacheDir().getAbsolutePath();
        }
    }

    public String getImgPath() {
        // Builds a path such as <public Pictures folder>/<app name>, then creates that folder and
        // prints whatever createFolder returns before returning the path; the video and download
        // getters follow the same pattern.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(path));
        return path;
    }

    public String getVideoPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(path));
        return path;
    }

    public String getDownloadPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(path));
        return path;
    }

    /**
     * 退出所有的activity
     */
    public void finishAllActivities() {
        // Entries already finishing are skipped, so finish is called at most once per activity
        // here.
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared right away rather than waiting for each onActivityDestroyed callback to remove
        // its own entry.
        activities.clear();
    }
}
