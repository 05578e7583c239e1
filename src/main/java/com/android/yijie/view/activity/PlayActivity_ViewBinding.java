package com.android.yijie.view.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextClock;

import b.b.a_2;

import butterknife.Unbinder;

import com.android.pumpkinplayer.R;
import com.android.yijie.view.customview.DownloadView;
import com.android.yijie.view.customview.MenuSetting;

/**
 * Assigns PlayActivity's view fields from activity_play by id. The ids must exist with these
 * types, because setupViews reads the fields right after binding.
 */
public class PlayActivity_ViewBinding implements Unbinder {
    public PlayActivity_ViewBinding(PlayActivity playActivity, View view) {
        playActivity.menuSetting = a_2.a(view, R.id.menu_setting, "field 'menuSetting'", MenuSetting.class);
        playActivity.mContent = a_2.a(view, R.id.activity_play_content, "field 'mContent'", RelativeLayout.class);
        playActivity.mainDownloadview = a_2.a(view, R.id.main_downloadview, "field 'mainDownloadview'", DownloadView.class);
        playActivity.playClock = a_2.a(view, R.id.play_clock, "field 'playClock'", TextClock.class);
    }
}
