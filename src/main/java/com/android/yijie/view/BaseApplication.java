/*
 * Sets the shared preferences file name at process start, before any activity reads it.
 */
package com.android.yijie.view;

import android.app.Application;

import app.task.SharedPrefs;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefs.prefsName = "player_share";
    }
}
