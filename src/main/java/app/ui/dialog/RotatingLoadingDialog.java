/*
 * A loading dialog with a continuously spinning icon and an optional title. onCreate inflates the
 * layout, hides the title and builds an endless 3 s linear rotation. show starts the rotation and
 * dismiss clears it. showMessage shows the dialog first because the views are looked up in
 * onCreate, then reveals the title.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pumpkinplayer.R;

public class RotatingLoadingDialog extends AlertDialog {

    public ImageView iconView;
    public RotateAnimation rotateAnimation;
    public TextView titleView;

    public RotatingLoadingDialog(Context context) {
        super(context, R.style.base_dialog_style);
    }

    public void showMessage(String str) {
        show();
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(str);
    }

    public void dismiss() {
        super.dismiss();
        this.iconView.clearAnimation();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.dialog_loding);
        this.iconView = (ImageView) findViewById(R.id.loading);
        TextView textView = (TextView) findViewById(R.id.title);
        this.titleView = textView;
        textView.setVisibility(View.GONE);
        // Pivot values of 0.5 relative to the view itself rotate the icon about its centre.
        this.rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.rotateAnimation.setInterpolator(new LinearInterpolator());
        this.rotateAnimation.setDuration(3000);
        this.rotateAnimation.setRepeatCount(Animation.INFINITE);
        // The animation starts 10 ms after being started.
        this.rotateAnimation.setFillAfter(true);
        this.rotateAnimation.setStartOffset(10);
    }

    public void show() {
        // On the first show, super.show runs onCreate, so iconView and rotateAnimation are set
        // before they are used here.
        super.show();
        this.iconView.startAnimation(this.rotateAnimation);
    }
}
