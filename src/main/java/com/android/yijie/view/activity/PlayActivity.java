/*
 * Playback screen. It inflates its layout, builds a PlayerLogic presenter and hands it the bound
 * views, two dialogs, a PlayerLayout added to the content area, a handler and a media receiver.
 * The presenter is created before setupViews(), which writes into its fields, and it is released
 * in onDestroy(). Back and the menu key both toggle the settings menu, and messages go to
 * MessageUtil.
 */
package com.android.yijie.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextClock;

import androidx.appcompat.app.AppCompatActivity;

import app.view.PlayerHost;
import app.player.logic.PlayerLogic;
import app.player.logic.ExitCountdown;
import app.task.SharedPrefs;
import app.ui.dialog.RotatingLoadingDialog;
import app.media.view.PlayerLayout;
import app.util.MessageUtil;

import butterknife.ButterKnife;

import com.android.pumpkinplayer.R;
import com.android.yijie.view.customview.DownloadView;
import com.android.yijie.view.customview.MenuSetting;
import com.android.yijie.view.dialog.ExitDialog;

import java.util.ArrayList;

public class PlayActivity extends AppCompatActivity implements PlayerHost {
    public PlayerLogic presenter;

    public MenuSetting menuSetting;

    public RelativeLayout mContent;
    public DownloadView mainDownloadview;
    public TextClock playClock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_play);
        // Binding runs right after the layout is set, so setupViews() finds menuSetting, mContent,
        // mainDownloadview and playClock already filled in.
        ButterKnife.bind(this);
        createPresenter();
        setupViews();
        super.onCreate(savedInstanceState);
    }

    public void createPresenter() {
        presenter = new PlayerLogic(this);
        presenter.target = this;
    }

    public void setupViews() {
        presenter.context = this;
        (presenter.menuControl = menuSetting).setOnMenuListener(presenter);
        presenter.mContent = mContent;
        presenter.downloadView = mainDownloadview;
        presenter.menuControl.setOnMenuListener(presenter);
        presenter.textClock = playClock;
        // The clock shows only when the stored setting_show_time is 1; a missing value counts as 0
        // and hides it.
        presenter.setClockVisible(SharedPrefs.getInt(presenter.context, "setting_show_time", 0) == 1);
        presenter.exitDialog = new ExitDialog(presenter.context);
        presenter.exitDialog.listener = presenter;
        presenter.copyDialog = new RotatingLoadingDialog(presenter.context);
        // Neither dialog closes on back or on an outside touch, so each closes only from code.
        presenter.copyDialog.setCancelable(false);
        presenter.copyDialog.setCanceledOnTouchOutside(false);
        // The program view fills the content area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        presenter.playerView = new PlayerLayout(presenter.context);
        // The player view is attached first and then given params that make it fill the content
        // area.
        presenter.mContent.addView(presenter.playerView);
        presenter.playerView.setLayoutParams(params);
        presenter.playerView.callback = presenter;
        presenter.programList = new ArrayList<>();
        presenter.handler = new PlayerLogic.PlayerHandler(presenter);
        SharedPrefs.getInt(presenter.context, "program_mode", 0);
        presenter.loadingDialog = new RotatingLoadingDialog(presenter.context);
        presenter.loadingDialog.setCancelable(false);
        presenter.loadingDialog.setCanceledOnTouchOutside(false);
        // The loading dialog is shown at once with the loading text.
        presenter.loadingDialog.showMessage(presenter.context.getString(R.string.str_loading_something));
        new ExitCountdown(presenter, 3000L, 1000L).start();
        // Watch for storage media being mounted or removed
        presenter.receiver = presenter.new MediaReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount intents carry a file: URI, and a filter with no data scheme matches only
        // intents without data, so without this line neither action would arrive.
        filter.addDataScheme("file");
        presenter.context.registerReceiver(presenter.receiver, filter);
    }

    @Override
    public void onBackPressed() {
        menuSetting.toggleMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown.
        presenter.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press of the menu key toggles the menu; the key still goes to the superclass,
        // whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            menuSetting.toggleMenu();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showMessage(String msg) {
        MessageUtil.show(msg);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
