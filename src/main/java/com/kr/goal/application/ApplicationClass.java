/*
 * Sets up process-wide state when the app starts: a static handle to the Application and its
 * default SharedPreferences, and the shared Universal Image Loader. getInstance and getPreferences
 * return null until onCreate has run. The loader has to be initialised here, before any screen
 * calls ImageLoader.getInstance().displayImage, as VersusAdapter does.
 */
package com.kr.goal.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.kr.goal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class ApplicationClass extends Application {

    protected static ApplicationClass app;
    public static File cacheDir;
    public static SharedPreferences preferences;

    public static ApplicationClass getInstance() {
        return app;
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }


    public void onCreate() {
        super.onCreate();

        app = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);


        // Default options for every displayImage call: keep images in memory and on disk, show the
        // not_found drawable when a load fails, and wait 500 ms before each load starts.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.not_found)
                .delayBeforeLoading(500)
                .build();


        // The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files. Queued
        // loads run in first-in, first-out order.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .defaultDisplayImageOptions(options)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .diskCacheFileCount(100)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
