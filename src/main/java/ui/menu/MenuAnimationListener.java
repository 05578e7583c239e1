/*
 * Serves as the animation callback for a MenuSetting view. When the animation ends it hides the
 * view and removes the finished animation; start and repeat are ignored.
 */
package ui.menu;

import android.view.View;
import android.view.animation.Animation;

import com.android.yijie.view.customview.MenuSetting;

/**
 * 菜单Animation监听器
 */
public class MenuAnimationListener implements Animation.AnimationListener {

    public final MenuSetting setting;

    public MenuAnimationListener(MenuSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        setting.setVisibility(View.GONE);

        // Clearing removes the ended animation from the view once it is gone.
        setting.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
