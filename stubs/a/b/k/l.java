package a.b.k;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.WindowManager;

/**
 * Stand-in for the obfuscated device utility library (a.b.k.l.i): the mounted USB stick, the
 * activity on top and the real screen size. The base activity AppCompatActivity starts the
 * tracking of the activity on top when the app's first activity is created.
 */
public class l {

    public static class i implements Application.ActivityLifecycleCallbacks {
        static Activity top;
        static Application tracked;

        /** Registers the tracking of the activity on top, once for the application. */
        public static synchronized void track(Application app) {
            if (tracked != app) {
                tracked = app;
                top = null;
                app.registerActivityLifecycleCallbacks(new i());
            }
        }

        public void onActivityResumed(Activity activity) {
            top = activity;
        }

        public void onActivityPaused(Activity activity) {
            if (top == activity) {
                top = null;
            }
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }

        /** Root path of a mounted removable storage volume, or null when none is mounted. */
        public static String c(Context context) {
            StorageManager manager = context.getSystemService(StorageManager.class);
            for (StorageVolume volume : manager.getStorageVolumes()) {
                if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())
                        && volume.getDirectory() != null) {
                    return volume.getDirectory().getPath();
                }
            }
            return null;
        }

        /** The app's activity that is on top now, or null. */
        public static Activity c() {
            return tracked == com.blankj.utilcode.util.Utils.getApp() ? top : null;
        }

        /** Real screen height in pixels. */
        public static int a() {
            return realSize().y;
        }

        /** Real screen width in pixels. */
        public static int b() {
            return realSize().x;
        }

        static Point realSize() {
            Point point = new Point();
            WindowManager wm = (WindowManager) com.blankj.utilcode.util.Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealSize(point);
            return point;
        }
    }
}
