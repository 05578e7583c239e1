package com.blankj.utilcode.util;

import android.app.Application;

/**
 * Stand-in for AndroidUtilCode's Utils (an AAR): getApp() is the running Application.
 */
public class Utils {

    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
