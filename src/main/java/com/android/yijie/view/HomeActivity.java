/*
 * First screen of the app. On the first run it clears stored program files, then hands its views
 * to a HomePresenter and shows either a saved homepage image or the default background. Its
 * PlaybackControl methods carry the later steps: stop() checks all-files access and asks for it
 * when needed, pause() moves on to PlayActivity, and showMessage() closes the screen. The result
 * of the access settings screen comes back through onActivityResult and leads to the same
 * presenter.onStepDone(true) call that stop() makes when access is already granted.
 */
package com.android.yijie.view;

import a.b.k.l;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.FileUtils;
import app.config.StoragePaths;
import app.view.PlaybackControl;
import app.player.logic.HomePresenter;
import app.player.logic.ReplaceHomepageCallback;
import app.task.CallbackTask;
import app.task.SharedPrefs;
import app.ui.dialog.LoadingDialog;

import butterknife.ButterKnife;

import com.android.pumpkinplayer.R;
import com.android.yijie.view.activity.PlayActivity;
import com.android.yijie.view.customview.CountDownView;

import java.io.File;

public class HomeActivity extends AppCompatActivity implements PlaybackControl {
    public HomePresenter presenter;

    public CountDownView mainCountdown;
    public ConstraintLayout mRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        SharedPreferences sharedPreferences = getSharedPreferences(SharedPrefs.prefsName, Context.MODE_PRIVATE);
        // The flag defaults to true, so a missing key counts as a first run; the program folder
        // under StoragePaths.storageRoot is then deleted once and the flag is stored as false.
        if (sharedPreferences.getBoolean("first_install", true)) {
            String path = StoragePaths.storageRoot + "/program";
            if (FileUtils.exists(path)) {
                FileUtils.delete(path);
            }
            SharedPreferences.Editor edit = getSharedPreferences(SharedPrefs.prefsName, Context.MODE_PRIVATE).edit();
            edit.putBoolean("first_install", false);
            // commit() writes synchronously, so the flag is saved before the presenter is set up
            // below.
            edit.commit();
        }

        presenter = new HomePresenter(this);
        presenter.target = this;
        presenter.bindCountDown(mainCountdown);
        presenter.background = mRoot;
        // This lookup reads the context through presenter.target, so the wiring above must come
        // first.
        String storagePath = l.i.c(presenter.target.getContext());
        String jpgPath = storagePath + "/program/rt_homepage.jpg";
        String pngPath = storagePath + "/program/rt_homepage.png";
        LoadingDialog loadingDialog = new LoadingDialog(presenter.target.getContext());
        File file = null;
        // The .jpg is checked first, so when both files exist the .png is ignored.
        if (FileUtils.exists(jpgPath)) {
            file = new File(jpgPath);
        } else if (FileUtils.exists(pngPath)) {
            file = new File(pngPath);
        }
        // Use a stored homepage image when there is one, otherwise the default
        if (file != null && file.exists()) {
            // The image path is the task's only argument; the callback receives the presenter and
            // the loading dialog.
            new CallbackTask<>(new ReplaceHomepageCallback(presenter, loadingDialog)).execute(new String[]{file.getPath()});
        } else {
            presenter.loadBackground();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code that stop() uses for the all-files access screen; a granted
        // result continues with onStepDone(true), while a refusal only shows a toast and the flow
        // stops there.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    presenter.onStepDone(true);
                } else {
                    Toast.makeText(this, getString(R.string.str_grant_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Left empty, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void stop() {
        // From Android 11 (R) on, broad file access needs the all-files permission, which is
        // granted in system settings; older versions go through presenter.requestPermissions()
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                presenter.onStepDone(true);
            } else {
                // Ask the user for all-files access
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The package: URI opens the settings page for this app only.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 100);
            }
        } else {
            presenter.requestPermissions();
        }
    }

    @Override
    public void pause() {
        Intent intent = new Intent(this, PlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // finish() removes the home screen once PlayActivity is started, so it is not left
        // underneath.
        finish();
    }

    @Override
    public void showMessage(String msg) {
        // The message text is not shown; the call just closes this screen.
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
