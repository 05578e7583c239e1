/*
 * Runs the permission check and request flow. request answers at once with TRUE when every
 * permission is already held. Otherwise it attaches a ResultFragment, gives it the consumer and
 * asks through it. The fragment detaches itself when the result arrives and only then calls the
 * consumer.
 */
package app.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import app.rx.ItemConsumer;

/**
 * Asks the activity for runtime permissions. The answer comes back to a headless fragment, which
 * hands the consumer Boolean.TRUE when all are granted, else FALSE.
 */
public class PermissionRequester {

    public static final Object TRIGGER = new Object();
    public static final String TAG = "PermissionRequester";

    public final Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public void request(String[] permissions, ItemConsumer consumer) {
        if (granted(activity, permissions)) {
            consumer.accept(Boolean.TRUE);
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.consumer = consumer;
        // commitNow attaches the fragment synchronously, so it is part of the activity before
        // requestPermissions is called on it.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        // 42 is the request code; onRequestPermissionsResult does not check it.
        fragment.requestPermissions(permissions, 42);
    }

    /**
     * Gives true for an empty array, since no permission fails the check.
     */
    public static boolean granted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class ResultFragment extends Fragment {
        public ItemConsumer consumer;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result starts as false, so a request that returns no answers counts as not
            // granted. For example, {GRANTED, DENIED} ends false and {GRANTED} ends true.
            boolean all = grantResults.length > 0;
            for (int result : grantResults) {
                all &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment is removed before the consumer runs, so a finished request leaves no
            // fragment in the activity.
            getFragmentManager().beginTransaction().remove(this).commitNow();
            if (consumer != null) {
                consumer.accept(all);
            }
        }
    }
}
