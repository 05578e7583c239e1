package com.android.yijie.view.activity;

import a.b.k.i;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextClock;

import app.view.PlayerHost;
import app.player.logic.PlayerLogic;
import app.player.core.logic.presenter.StartupTimer;
import app.task.SharedPrefs;
import app.player.core.ui.dialog.MessageDialog;
import app.player.core.ui.widget.ProgramView;

import butterknife.ButterKnife;

import com.android.pumpkinplayer.R;
import com.android.yijie.view.customview.DownloadView;
import com.android.yijie.view.customview.MenuSetting;
import com.android.yijie.view.dialog.ExitDialog;

import java.util.ArrayList;

/**
 * Playback screen. It hands its views, dialogs and receiver to PlayerLogic, which holds the
 * playback state.
 */
public class PlayActivity extends i implements PlayerHost {
    public PlayerLogic presenter;

    public MenuSetting menuSetting;

    public RelativeLayout mContent;
    public DownloadView mainDownloadview;
    public TextClock playClock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views are bound and the presenter fields are set before super.onCreate runs.
        setContentView(R.layout.activity_play);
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
        (presenter.menu = menuSetting).setOnMenuListener(presenter);
        presenter.contentLayout = mContent;
        presenter.downloadView = mainDownloadview;
        presenter.menu.setOnMenuListener(presenter);
        presenter.clockView = playClock;
        // The clock shows only when the stored value is 1; the default 0 hides it.
        presenter.setClockVisible(SharedPrefs.getInt(presenter.context, "setting_show_time", 0) == 1);
        presenter.exitDialog = new ExitDialog(presenter.context);
        presenter.exitDialog.listener = presenter;
        presenter.promptDialog = new MessageDialog(presenter.context);
        // Neither dialog can be dismissed with Back or an outside tap.
        presenter.promptDialog.setCancelable(false);
        presenter.promptDialog.setCanceledOnTouchOutside(false);
        // -1 is MATCH_PARENT for width and height, so the program view fills the content area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        presenter.programView = new ProgramView(presenter.context);
        presenter.contentLayout.addView(presenter.programView);
        presenter.programView.setLayoutParams(params);
        presenter.programView.listener = presenter;
        presenter.playList = new ArrayList<>();
        presenter.playHandler = new PlayerLogic.PlayHandler(presenter);
        SharedPrefs.getInt(presenter.context, "program_mode", 0);
        presenter.loadingDialog = new MessageDialog(presenter.context);
        presenter.loadingDialog.setCancelable(false);
        presenter.loadingDialog.setCanceledOnTouchOutside(false);
        presenter.loadingDialog.setMessage(presenter.context.getString(R.string.str_loading_something));
        new StartupTimer(presenter, 3000L, 1000L).start();
        // Watch for storage media being mounted or removed
        presenter.mediaReceiver = presenter.new MediaReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        // Media broadcasts carry a file: URI, so without this scheme the filter matches none of
        // them.
        filter.addDataScheme("file");
        presenter.context.registerReceiver(presenter.mediaReceiver, filter);
    }

    @Override
    public void onBackPressed() {
        // Back toggles the menu instead of closing the screen.
        menuSetting.toggleMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.releaseState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MENU toggles the menu, and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            menuSetting.toggleMenu();
        }
        return super.onKeyDown(keyCode, event);
    }
}
