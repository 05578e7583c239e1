/*
 * ButterKnife binding that fills PlayActivity's menu, content area, download indicator and clock
 * fields from the inflated layout, before setupViews() hands them to the presenter.
 */
package com.android.yijie.view.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextClock;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.pumpkinplayer.R;
import com.android.yijie.view.customview.DownloadView;
import com.android.yijie.view.customview.MenuSetting;

public class PlayActivity_ViewBinding implements Unbinder {
    /**
     * Each required lookup throws when its id is absent or the view is of another class. A layout
     * missing any of these four views therefore fails at bind time, not later through a null
     * field.
     */
    public PlayActivity_ViewBinding(PlayActivity playActivity, View view) {
        playActivity.menuSetting = Utils.findRequiredViewAsType(view, R.id.menu_setting, "field 'menuSetting'", MenuSetting.class);
        playActivity.mContent = Utils.findRequiredViewAsType(view, R.id.activity_play_content, "field 'mContent'", RelativeLayout.class);
        playActivity.mainDownloadview = Utils.findRequiredViewAsType(view, R.id.main_downloadview, "field 'mainDownloadview'", DownloadView.class);
        playActivity.playClock = Utils.findRequiredViewAsType(view, R.id.play_clock, "field 'playClock'", TextClock.class);
    }
}
