/*
 * Side settings menu for the player screen. It inflates its layout, creates a SettingsMenu that
 * drives the title, icon and item list, and acts as that SettingsMenu's VideoControl target.
 * toggleMenu() either opens the menu or steps back through it, and showMenu() and hideMenu() slide
 * it in and out over 300 ms. restartPlayback() and setClockVisible() go through the listener cast
 * to PlayerLogic and do nothing while no listener is set.
 */
package com.android.yijie.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.view.VideoControl;
import app.settings.menu.SettingsMenu;
import app.player.logic.PlayerLogic;
import app.util.MessageUtil;
import ui.menu.MenuAnimationListener;

import butterknife.ButterKnife;

import com.android.pumpkinplayer.R;

public class MenuSetting extends ConstraintLayout implements VideoControl {
    public TextView menuTitle;
    public LinearLayout menuContent;
    public ImageView menuIcon;

    public Context context;
    /**
     * PlayActivity sets this to its PlayerLogic, which is the type the casts below expect.
     */
    public OnMenuListener listener;
    public SettingsMenu presenter;
    public Animation showAnimation;

    public MenuSetting(Context context) {
        super(context);
        this.context = context;
        initMenu();
    }

    public MenuSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initMenu();
    }

    public void setOnMenuListener(OnMenuListener listener) {
        this.listener = listener;
    }

    public final void initMenu() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_menu, this);
        // Binding runs before the SettingsMenu is created, so its title, icon and item views are
        // already set when they are handed over.
        ButterKnife.bind(view, view);
        presenter = new SettingsMenu(context);
        presenter.target = this;
        presenter.titleView = menuTitle;
        presenter.iconView = menuIcon;
        presenter.itemContainer = menuContent;
        presenter.initState();

        // Slides the menu in from the left
        showAnimation = new TranslateAnimation(-550, 0, 0, 0);
        showAnimation.setDuration(300);
        showAnimation.setFillEnabled(true);
        // FillAfter keeps the menu at the end position of the slide.
        showAnimation.setFillAfter(true);
    }

    public void toggleMenu() {
        // When the menu is already visible, goBack() handles the step back; otherwise the menu is
        // prepared and shown.
        if (getVisibility() == View.VISIBLE) {
            presenter.goBack();
        } else {
            // Before showing, getItemValue is called with 402, a timer that exists is restarted
            // from the beginning, and a menu left on a deeper page (stackIndex not 0) is reset to
            // its first page.
            presenter.getItemValue(402);
            if (presenter.timer != null) {
                presenter.timer.cancel();
                presenter.timer.start();
            }
            if (presenter.stackIndex != 0) {
                presenter.initState();
            }
            if (presenter.hasTarget()) {
                // The show goes through presenter.target, which is this view until
                // onDetachedFromWindow sets it to null.
                presenter.target.showMenu();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            // Drops the SettingsMenu's reference to this view once the view leaves the window.
            presenter.target = null;
        }
    }

    @Override
    public void showMenu() {
        setVisibility(VISIBLE);
        startAnimation(showAnimation);
    }

    @Override
    public void restartPlayback() {
        if (listener != null) {
            ((PlayerLogic) listener).startByMode();
        }
    }

    @Override
    public void hideMenu() {
        // Only a VISIBLE menu is animated out; calling this while the menu is hidden does nothing.
        if (getVisibility() != View.GONE && getVisibility() != View.INVISIBLE) {
            // Slides the menu out to the left
            Animation hideAnimation = new TranslateAnimation(0, -550, 0, 0);
            hideAnimation.setDuration(300);
            hideAnimation.setFillEnabled(true);
            hideAnimation.setFillAfter(true);
            hideAnimation.setAnimationListener(new MenuAnimationListener(this));
            startAnimation(hideAnimation);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        return super.dispatchHoverEvent(event);
    }

    @Override
    public void setClockVisible(boolean visible) {
        if (listener != null) {
            // Nothing changes without a PlayerLogic listener or before its textClock is set.
            PlayerLogic playerLogic = (PlayerLogic) listener;
            if (playerLogic.textClock != null) {
                // true shows the clock, false hides it and frees its space.
                playerLogic.textClock.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        MessageUtil.show(msg);
    }

    public interface OnMenuListener {
    }
}
