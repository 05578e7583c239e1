/*
 * A row with a title above a ProgressSlider whose range and step come from the item. The starting
 * value is read from the menu. DPAD right and left move the value by one step, and a touch jumps
 * to the nearest step. Every change goes through setValue, which clamps, updates the slider and
 * reports to the menu.
 */
package ui.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.model.DisplayItem;
import app.settings.menu.SettingsMenu;

import com.android.pumpkinplayer.R;

public class SeekBarMenuItem extends BaseMenuItem implements View.OnTouchListener {

    public ProgressSlider seekBar;
    public TextView titleView;
    public Context context;
    /**
     * The default of 2 is replaced in the constructor by item.step.
     */
    public int step = 2;

    public SeekBarMenuItem(Context context, DisplayItem item) {
        super(context, item);

        this.context = context;

        this.setOrientation(VERTICAL);
        this.titleView = new TextView(this.context);

        this.seekBar = new ProgressSlider(this.context);

        this.titleView.setTextSize(22);
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setTextColor(this.context.getColor(R.color.menu_item_title_white));
        this.titleView.setPadding(5, 5, 5, 5);

        this.addView(this.titleView);
        this.addView(this.seekBar);

        this.titleView.setText(context.getString(item.labelRes));
        // The slider is fixed at 30 px tall, with 100 px margins on each side.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 30);
        params.topMargin = 20;
        params.leftMargin = 100;
        params.rightMargin = 100;

        this.seekBar.setLayoutParams(params);
        // The step must be positive.
        this.seekBar.setMax(item.max);
        this.seekBar.setMin(item.min);
        this.step = item.step;

        this.seekBar.setOnTouchListener(this);

        if (getInterface() != null) {
            // Because setValue also reports the value, the stored value is sent back to the menu
            // as soon as the row is built.
            setValue(((SettingsMenu) getInterface()).getItemValue(getType()));
        }

    }


    private void setValue(int val) {

        // The value is clamped here first, so the menu is told exactly the value that the slider
        // shows.
        if (val > seekBar.getMax()) {
            val = seekBar.getMax();
        }
        if (val < seekBar.getMin()) {
            val = seekBar.getMin();
        }

        seekBar.setProgress(val);

        if (getInterface() != null) {
            ((SettingsMenu) getInterface()).onItemValueChanged(getType(), val);
        }

    }


    //调整进度，dire：方向
    public void adjustProgress(int dire) {
        int val;
        if (dire > 0) {
            // A step is only taken when not already at the bound; an overshoot is clamped later,
            // for example max 100, progress 99, step 2 gives 101, stored as 100.
            if (seekBar.getMax() > seekBar.getProgress()) {
                val = seekBar.getProgress() + step;
            } else {
                return;
            }
        } else {
            if (seekBar.getProgress() > seekBar.getMin()) {
                val = seekBar.getProgress() - step;
            } else {
                return;
            }
        }
        setValue(val);

    }


    //响应键盘事件
    //DPAD_LEFT DPAD_RIGHT调整进度
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            adjustProgress(1);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            adjustProgress(-1);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only the initial press is handled; moves and releases are ignored.
        if (v == seekBar && event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            // Maps touch x onto the range, then rounds to the nearest step and adds the minimum.
            // Width 400, x 130, range 0..100, step 10 gives 32.5, mod 2.5, base 30, result 30.
            float progress = (1.f * x / seekBar.getWidth() * (seekBar.getMax() - seekBar.getMin()));

            //按step四舍五入
            float mod = progress % step;
            float base = progress - mod;
            // Steps are counted from the range's start, so min is added only after rounding.
            int resolveVal = (int) ((mod * 2 < step) ? base : (base + step));

            setValue(resolveVal + seekBar.getMin());

            // Returning false leaves the touch unconsumed.
            return false;
        }

        return false;
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
