package a.b.k;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.WindowManager;

/**
 * Stand-in for the obfuscated device utility library (a.b.k.l.i): the mounted USB stick, the
 * activity on top and the real screen size. Tracker, named in the manifest, starts the activity
 * tracking when the process starts, as the library does for itself.
 */
public class l {

    public static class i {
        static Activity top;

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
            return top;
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
            WindowManager wm = (WindowManager) com.blankj.utilcode.util.Utils.b().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealSize(point);
            return point;
        }
    }

    /** Registers the activity callbacks on the application when the process starts. */
    public static class Tracker extends ContentProvider implements Application.ActivityLifecycleCallbacks {
        @Override
        public boolean onCreate() {
            ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(this);
            return true;
        }

        public void onActivityResumed(Activity activity) {
            i.top = activity;
        }

        public void onActivityPaused(Activity activity) {
            if (i.top == activity) {
                i.top = null;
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

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
