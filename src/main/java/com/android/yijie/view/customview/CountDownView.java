/*
 * Round red-text badge that counts down from remainingSeconds through a Handler created with the
 * view. After showing zero, it calls onStepDone(false) on its listener, which must be a
 * HomePresenter. The static handler holds the view only weakly, so a pending tick does not keep
 * the view alive. startCountDown() must be called to begin the count.
 */
package com.android.yijie.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import app.player.logic.HomePresenter;

import com.android.pumpkinplayer.R;

import java.lang.ref.WeakReference;

public class CountDownView extends TextView {
    public CountDownHandler handler;
    public Context context;
    public OnCountDownFinishListener listener;
    /**
     * Starts at 3 and is decremented after each shown value; the tick after it drops below 0 ends
     * the countdown.
     */
    public int remainingSeconds = 3;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CountDownView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void startCountDown() {
        handler.sendEmptyMessage(0);
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    public final void initView() {
        setBackground(context.getDrawable(R.mipmap.circle));
        setGravity(Gravity.CENTER);
        setTextSize(16);
        setTextColor(Color.RED);
        setPadding(5, 5, 5, 5);
        handler = new CountDownHandler(this);
    }

    public static class CountDownHandler extends Handler {
        public WeakReference<CountDownView> viewRef;

        public CountDownHandler(CountDownView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The view may have been collected while a message was waiting; in that case the tick
            // is dropped.
            CountDownView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Example with the start value 3: the view shows 3, 2, 1 and 0 one second apart. 200
            // ms after 0 is shown, the value is -1 and the listener is told. No further message is
            // sent, so the loop ends; without a listener it simply stops.
            if (view.remainingSeconds < 0) {
                if (view.listener != null) {
                    ((HomePresenter) view.listener).onStepDone(false);
                }
            } else {
                view.setText(String.valueOf(view.remainingSeconds));
                view.remainingSeconds--;
                // Ticks once a second, the last step after a short delay
                view.handler.sendEmptyMessageDelayed(0, (long) (view.remainingSeconds < 0 ? 200 : 1000));
            }
        }
    }

    public interface OnCountDownFinishListener {
    }
}
