/*
 * Base for dialogs that close themselves after a fixed time. onCreate gives the window a
 * transparent background and full-screen flag, starts the countdown, then calls initViews, prepare
 * and configure in that order. Subclasses therefore create their views before prepare and
 * configure run. One CountDownTimer is created lazily and reused; dismiss cancels it.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;

import com.android.pumpkinplayer.R;

public abstract class CountdownDialog extends AlertDialog {
    public CountDownTimer countDownTimer;

    public abstract void configure();

    public abstract void initViews();

    public abstract void prepare();

    public CountdownDialog(Context context) {
        super(context, R.style.base_dialog_style);
    }

    /** Dismisses the dialog automatically after 100 seconds; restarts the countdown if already running. */
    public void startCountdown() {
        if (this.countDownTimer == null) {
            // 100000 ms in total with 1000 ms ticks; onTick does nothing.
            this.countDownTimer = new CountDownTimer(100000, 1000) {
                public void onFinish() {
                    CountdownDialog.this.dismiss();
                }

                public void onTick(long millisUntilFinished) {
                }
            };
        }
        // Cancelling before start makes a second call restart the full 100 s.
        this.countDownTimer.cancel();
        this.countDownTimer.start();
    }

    public void dismiss() {
        super.dismiss();
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    /** Showing the same dialog again restarts the countdown that dismiss cancelled. */
    public void onStart() {
        super.onStart();
        startCountdown();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        startCountdown();
        initViews();
        prepare();
        configure();
    }
}
