/*
 * A CountdownDialog that shows a loading layout with an optional tip text; touches outside do not
 * cancel it, but the countdown still closes it.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.pumpkinplayer.R;

public class LoadingDialog extends CountdownDialog {
    /**
     * Read once in initViews, so it must be set before the dialog is first created.
     */
    public String message;
    public TextView tipsView;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void prepare() {
    }

    @Override
    public void initViews() {
        setContentView(R.layout.dialog_loading2);
        this.tipsView = (TextView) findViewById(R.id.dialog_loading_tips);
        if (!TextUtils.isEmpty(this.message)) {
            this.tipsView.setText(this.message);
        }
    }

    @Override
    public void configure() {
        setCanceledOnTouchOutside(false);
    }
}
