/*
 * Each half-second tick of the main looper is followed by a report. It prints toasts not yet
 * printed and any dialog other than the last one seen. Finishing activities are printed once and
 * then dropped. At most one newly started activity is taken per tick; launch() builds it and adds
 * it to the running list. There are seconds × 2 + 1 ticks counted from 0, so the default 8 gives
 * ticks labelled 0.0 s to 8.0 s. The view printer walks visible views depth-first, printing each
 * one's class, id name, text and on-screen box.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yijie.view.HomeActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's host here: starts the application and the launcher activity as Android does, with the
 * folder given as -Dstick mounted as a removable volume, runs the main looper for -Dseconds and
 * prints what the screen shows. Run: mvn test -Dtest=Start -Dstick=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The mounted state makes the primary external storage usable before the app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String stick = System.getProperty("stick");
        if (stick != null && !stick.isEmpty()) {
            // The volume is built non-primary, non-emulated and removable, so the app sees the
            // folder as a separate USB drive rather than internal storage. An empty or missing
            // property mounts nothing.
            shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                    "public:179,1", new File(stick).getAbsoluteFile(), "USB", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                    .setIsPrimary(false).setIsEmulated(false).setIsRemovable(true).setFsUuid("1234-ABCD").build());
            System.out.println("USB stick mounted: " + new File(stick).getAbsolutePath());
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, HomeActivity.class.getName());
        // Holds the activities the loop still watches. Finished ones are removed once their last
        // screen is printed.
        List<Activity> running = new ArrayList<>();
        running.add(launch(launch));
        int seconds = Integer.parseInt(System.getProperty("seconds", "8"));
        // Index of the first toast not yet printed, so each toast is printed only once.
        int toasts = 0;
        Dialog dialog = null;
        for (int tick = 0; tick <= seconds * 2; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The label is tick / 2, taken after that tick's 500 ms has run. Events printed under
            // "[0.0 s]" therefore happened in the first half second.
            String time = String.format("[%.1f s] ", tick / 2.0);
            List<Toast> shown = shadowOf(app).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                // The toast's text is read by reflection from the text field of its shadow.
                System.out.println(time + "toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only a dialog other than the last reported one is printed. If it was already
            // dismissed within the same tick, it is still printed and marked as dismissed.
            if (latest != null && latest != dialog) {
                dialog = latest;
                System.out.println(time + "dialog " + latest.getClass().getSimpleName() + (latest.isShowing() ? " shown" : " shown and dismissed"));
                print(latest.getWindow().getDecorView(), "  ");
            }
            // Iterates over a copy so finished activities can be removed from running inside the
            // loop.
            for (Activity activity : new ArrayList<>(running)) {
                if (activity.isFinishing()) {
                    System.out.println(time + activity.getClass().getSimpleName() + " finished; its last screen:");
                    print(activity.getWindow().getDecorView(), "  ");
                    running.remove(activity);
                }
            }
            // Only one started intent is taken per tick; any others wait for later ticks.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                System.out.println(time + "started " + next.getComponent().getShortClassName());
                running.add(launch(next));
            }
        }
        for (Activity activity : running) {
            System.out.println("screen of " + activity.getClass().getSimpleName() + ":");
            print(activity.getWindow().getDecorView(), "  ");
        }
    }

    Activity launch(Intent intent) {
        try {
            // Resolves the class named by the intent's component and builds it with that intent
            // through create, start and resume. An unknown class name becomes an
            // IllegalStateException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void print(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Only views with a positive id and available resources get an id name.
        String id = view.getId() > 0 && view.getResources() != null ? " #" + idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " [" + at[0] + "," + at[1]
                + " " + view.getWidth() + "x" + view.getHeight() + "]");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Falls back to the numeric id when the id has no resource entry, as with ids created at run
     * time.
     */
    static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
