/*
 * ButterKnife binding that fills HomeActivity's countdown and root layout fields from the inflated
 * view.
 */
package com.android.yijie.view;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.pumpkinplayer.R;
import com.android.yijie.view.customview.CountDownView;

public class HomeActivity_ViewBinding implements Unbinder {
    /**
     * Each lookup throws when its id is missing or the view has another type, so either both
     * fields are set or construction fails.
     */
    public HomeActivity_ViewBinding(HomeActivity homeActivity, View view) {
        homeActivity.mainCountdown = Utils.findRequiredViewAsType(view, R.id.main_countdown, "field 'mainCountdown'", CountDownView.class);
        homeActivity.mRoot = Utils.findRequiredViewAsType(view, R.id.home_root, "field 'mRoot'", ConstraintLayout.class);
    }
}
