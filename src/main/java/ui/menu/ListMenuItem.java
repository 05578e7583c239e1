/*
 * A row that steps through a list of option strings: a title sits above a strip of three labels
 * showing the previous, current and next option. The index starts from the value the menu has
 * stored for this type and moves one step per click on a side label or per DPAD key. Moves past
 * either end are undone without notice. Each accepted move is redrawn through updateLabels and
 * reported to the menu with onItemValueChanged. The side labels are visible only while the row has
 * focus.
 */
package ui.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.DisplayItem;
import app.settings.menu.SettingsMenu;

import com.android.pumpkinplayer.R;

import java.util.List;

/**
 * 多值逐项选择
 */
public class ListMenuItem extends BaseMenuItem implements View.OnClickListener, View.OnFocusChangeListener {

    public Context context;
    public int index;
    public List<String> items;
    public TextView previousView;
    public TextView currentView;
    public TextView nextView;
    public TextView titleView;

    public ListMenuItem(Context context, DisplayItem item) {
        super(context, item);
        this.context = context;

        this.setOnFocusChangeListener(this);

        this.setOrientation(VERTICAL);
        this.titleView = new TextView(context);
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setTextSize(22);
        this.titleView.setTextColor(context.getColor(R.color.menu_item_title_white));
        this.titleView.setPadding(5, 5, 5, 5);
        this.titleView.setText(context.getString(item.labelRes));

        this.addView(titleView);

        LinearLayout layout = new LinearLayout(context);
        this.addView(layout);

        previousView = new TextView(context);
        currentView = new TextView(context);
        nextView = new TextView(context);

        previousView.setGravity(Gravity.CENTER);
        previousView.setTextSize(18);
        previousView.setTextColor(context.getColor(R.color.menu_direction_textcolor));
        currentView.setGravity(Gravity.CENTER);
        currentView.setTextSize(18);
        currentView.setTextColor(context.getColor(R.color.menu_sub_text_color));
        nextView.setGravity(Gravity.CENTER);
        nextView.setTextSize(18);
        nextView.setTextColor(context.getColor(R.color.menu_direction_textcolor));

        previousView.setPadding(5, 5, 5, 5);
        currentView.setPadding(5, 5, 5, 5);
        nextView.setPadding(5, 5, 5, 5);

        layout.addView(previousView);
        layout.addView(currentView);
        layout.addView(nextView);

        // INVISIBLE, unlike GONE, keeps the side labels' space, so the current option stays
        // centred whether or not the row has focus.
        previousView.setVisibility(View.INVISIBLE);
        nextView.setVisibility(View.INVISIBLE);

        // Equal weights split the strip into three equal columns.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.topMargin = 5;
        params.bottomMargin = 5;

        previousView.setLayoutParams(params);
        currentView.setLayoutParams(params);
        nextView.setLayoutParams(params);

        previousView.setOnClickListener(this);
        currentView.setOnClickListener(this);
        nextView.setOnClickListener(this);

        // A null or empty option list makes updateLabels leave every label unchanged.
        this.items = item.options;

        // index comes from the stored value; without a menu it stays 0.
        if (getInterface() != null) {
            index = ((SettingsMenu) getInterface()).getItemValue(item.type);
        }

        updateLabels();

    }


    /**
     * 向右滑动
     */
    public final void selectPrevious() {

        // At index 0 the decrement gives -1, which is restored to 0; the method then returns
        // without redrawing or notifying the menu.
        index--;
        if (index < 0) {
            index += 1;
            return;
        }
        updateLabels();

        if (getInterface() != null) {
            ((SettingsMenu) getInterface()).onItemValueChanged(getType(), index);
        }
    }


    /**
     * 向左滑动
     */
    public final void selectNext() {
        // With three options and index 2 the increment gives 3, which is above 2 and so is
        // restored to 2 with no notification; with a null list no upper bound is checked.
        index++;
        if (items != null) {
            if (index > (items.size() - 1)) {
                index -= 1;
                return;
            }
        }

        updateLabels();

        if (getInterface() != null) {
            ((SettingsMenu) getInterface()).onItemValueChanged(getType(), index);

        }
    }

    public final void updateLabels() {
        if (items != null && items.size() != 0) {
            // A stored index outside the list, for example 5 with three options, is reset to 0
            // before anything is read.
            if (index < 0 || index > (items.size() - 1)) {
                index = 0;
            }

            // The end slots show an empty string: with options A, B, C at index 0 the labels read
            // "", A, B.
            previousView.setText(index - 1 >= 0 ? items.get(index - 1) : "");
            currentView.setText(items.get(index));
            nextView.setText((items.size() - 1) >= (index + 1) ? items.get(index + 1) : "");
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the current label matches neither branch and does nothing.
        if (v == previousView) {
            selectPrevious();
        } else if (v == nextView) {
            selectNext();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus is use of the menu too, so the base class restarts the countdown.
        super.onFocusChange(v, hasFocus);
        previousView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        nextView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The keys are mirrored: DPAD_LEFT moves to the next option and DPAD_RIGHT to the previous
        // one. Either way the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            selectNext();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            selectPrevious();
        }
        return super.onKeyDown(keyCode, event);
    }
}
