/*
 * Launches HomeActivity under Robolectric on prepared external storage and checks its start-up
 * path: the model check, taking a homepage picture from a USB stick, the storage permissions, and
 * the rule that PlayActivity starts only once both the presenter's step and the countdown are
 * done. AsyncTasks run inline and launch() idles the main looper, so work started during creation
 * has finished before the assertions read toasts, files or started activities.
 */
package com.android.yijie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import app.config.StoragePaths;

import com.android.pumpkinplayer.R;
import com.android.yijie.view.activity.PlayActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import testing.Storage;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs each AsyncTask on the calling thread, so its result is in place when execute
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Storage.external();
    }

    /**
     * setup() takes the activity to resumed, and the extra idle runs whatever it posted.
     */
    HomeActivity launch() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launchRefusesThisDeviceAndTakesTheStickHomepage() throws Exception {
        // Created before the launch to show that the first launch deletes the program folder.
        File program = new File(StoragePaths.storageRoot, "program");
        program.mkdirs();
        HomeActivity activity = launch();
        // Without a stick the model check fails: a toast appears, the activity finishes, and the
        // root keeps the bundled background.
        assertEquals(app.getString(R.string.str_model_check_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(R.mipmap.background, shadowOf(activity.mRoot.getBackground()).getCreatedFromResId());
        assertFalse("first launch clears the program folder", program.exists());

        // With program/rt_homepage.png on a stick, the next launch copies the picture into the
        // files folder, shows it as a bitmap background and toasts the replacement.
        File stick = Storage.stick(new File(app.getCacheDir(), "usb"));
        Storage.picture(new File(stick, "program/rt_homepage.png"), 64, 36, Color.BLUE);
        activity = launch();
        assertTrue(new File(app.getFilesDir(), "rt_homepage.png").exists());
        assertTrue(activity.mRoot.getBackground() instanceof BitmapDrawable);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.str_replace_homepage)));
    }

    @Test
    public void jpgIsTakenOverPng() throws Exception {
        File stick = Storage.stick(new File(app.getCacheDir(), "usb"));
        Storage.picture(new File(stick, "program/rt_homepage.png"), 8, 8, Color.RED);
        // When both pictures are on the stick, only the jpg is copied.
        Storage.picture(new File(stick, "program/rt_homepage.jpg"), 8, 8, Color.GREEN);
        launch();
        assertTrue(new File(app.getFilesDir(), "rt_homepage.jpg").exists());
        assertFalse(new File(app.getFilesDir(), "rt_homepage.png").exists());
    }

    @Test
    public void playerStartsOnlyWhenBothStepsAreDoneInEitherOrder() {
        HomeActivity first = launch();
        // The step alone starts nothing. The countdown must also run, showing 3, 2, 1 and ending
        // at "0" within 4 s, before PlayActivity starts.
        first.presenter.onStepDone(true);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("3 2 1 0 shown", "0", first.mainCountdown.getText().toString());
        assertStarted(PlayActivity.class);

        HomeActivity second = launch();
        // In the other order the countdown ends first and starts nothing, and the step then starts
        // the player at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(app).getNextStartedActivity());
        second.presenter.onStepDone(true);
        assertStarted(PlayActivity.class);
    }

    @Test
    public void refusedAllFilesAccessToastsAndGoesNoFurther() {
        ShadowEnvironment.addExternalDir(StoragePaths.storageRoot);
        // All-files access is refused in app ops. After the countdown, stop() asks for the
        // settings screen for this package with request code 100.
        allFilesAccess(AppOpsManager.MODE_IGNORED);
        HomeActivity activity = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        activity.stop();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.getAction());
        assertEquals("package:" + app.getPackageName(), request.intent.getDataString());
        assertEquals(100, request.requestCode);
        shadowOf(app).clearNextStartedActivities();

        // Cancelling that screen toasts the failure and starts nothing. Once the mode is allowed,
        // stop() goes on to PlayActivity.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.str_grant_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        activity.stop();
        assertStarted(PlayActivity.class);
    }

    @Test
    public void requestPermissionsCompletesWhenGrantedAndToastsWhenRefused() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        HomeActivity refused = launch();
        refused.presenter.requestPermissions();
        ShadowActivity.IntentForResult request = shadowOf(refused).getNextStartedActivityForResult();
        // Robolectric reads a permission answer from these two extras. With both permissions
        // denied, the failure toast shows and permissionGranted stays false.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", storage)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(refused).receiveResult(request.intent, Activity.RESULT_OK, answer);
        assertEquals(app.getString(R.string.str_grant_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(refused.presenter.permissionGranted);

        // With both permissions granted in advance, requestPermissions() sets permissionGranted
        // right away.
        shadowOf(app).grantPermissions(storage);
        HomeActivity granted = launch();
        granted.presenter.requestPermissions();
        assertTrue(granted.presenter.permissionGranted);
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE op for this app's uid and package, which is how the tests
     * refuse or allow all-files access.
     */
    void allFilesAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Takes the next started intent off the queue, so each call checks one start, in order.
     */
    void assertStarted(Class<?> type) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
    }
}
