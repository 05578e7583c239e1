/*
 * Reacts to system broadcasts. After boot, or when a package is added or replaced, it opens
 * HomeActivity. When the clock or time zone changes, it dispatches event 1007 through the shared
 * EventDispatcher instance.
 */
package com.android.yijie.presenter.receiver;

import a.b.k.l;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.core.EventDispatcher;

import com.android.yijie.view.HomeActivity;

public class CustomReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("zzz", "---onReceive---");
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {
            launchHomeActivity(context);
        }
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)
                || TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REPLACED)) {
            launchHomeActivity(context);
        }
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_TIME_CHANGED)
                || TextUtils.equals(intent.getAction(), Intent.ACTION_TIMEZONE_CHANGED)) {
            // Tell listeners that the system time or time zone changed
            EventDispatcher.SingletonHolder.instance.dispatch(1007);
        }
    }

    /**
     * Synchronized on this receiver, so concurrent calls run one after another; HomeActivity is
     * started only while l.i.c() returns null, and otherwise nothing happens.
     */
    public final synchronized void launchHomeActivity(Context context) {
        if (l.i.c() == null) {
            Intent intentMain = new Intent(context, HomeActivity.class);
            // The context handed to a receiver is not an activity, and Android needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
            intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentMain);
        }
    }
}
