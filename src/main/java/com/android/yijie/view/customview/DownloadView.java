/*
 * Indicator with two image views. The first shows an import or download icon chosen by setType();
 * the second spins while the view is visible. Visibility changes start or clear the spin, and
 * detaching from the window clears it too.
 */
package com.android.yijie.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.android.pumpkinplayer.R;

public class DownloadView extends FrameLayout {
    public ImageView viewDownloadIv1;
    public ImageView viewDownloadIv2;

    public Context context;
    public RotateAnimation rotateAnimation;

    public DownloadView(Context context) {
        // Delegates with null attributes, so inflating, binding and building the animation happen
        // in one place.
        this(context, null);
    }

    /**
     * rotateAnimation is built only in this constructor, which the one above calls too.
     */
    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout is inflated with this view as its parent, and ButterKnife then fills both
        // image fields from it.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_download, this));
        // The icon turns about its own centre, once every 1500 ms, without end.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        // Each start waits 10 ms before the first turn.
        rotateAnimation.setStartOffset(10);
    }

    public void setType(int type) {
        // Only 1 selects the import icon; every other value, 0 and negatives included, shows the
        // download icon.
        if (type == 1) {
            viewDownloadIv1.setImageResource(R.mipmap.import_icon);
        } else {
            viewDownloadIv1.setImageResource(R.mipmap.download);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing here stops the endless animation when the view is removed, whatever its
        // visibility was.
        viewDownloadIv2.clearAnimation();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // VISIBLE restarts the spin from 0 degrees; INVISIBLE and GONE both clear it.
        if (visibility == View.VISIBLE) {
            viewDownloadIv2.startAnimation(rotateAnimation);
        } else {
            viewDownloadIv2.clearAnimation();
        }
    }
}
