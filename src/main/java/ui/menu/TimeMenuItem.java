/*
 * A row with a title above a value text, split by height 3:2, where the value is the menu's
 * summary for the item's type. For types 204 and 205 the summary is parsed as hours and minutes
 * and shown zero-padded, in 12- or 24-hour form to match the device setting. A click records the
 * type on the menu's history stack and makes it the current menu. Types 204 and 205 then open a
 * time picker and cancel the menu's dismiss timer, with a MenuDismissListener attached to the
 * dialog's dismissal. Type 403 shows a message instead, and the listener is treated as a
 * SettingsMenu.
 */
package ui.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.util.MessageUtil;

import app.model.DisplayItem;
import app.settings.menu.MenuDismissListener;
import app.settings.menu.SettingsMenu;
import app.ui.dialog.TimePickerDialog;

import com.android.pumpkinplayer.R;

/**
 * 带时间的menu item
 */
public class TimeMenuItem extends BaseMenuItem implements View.OnClickListener {

    public Context context;
    public TextView title;
    public TextView value;
    public OnTextItemClickListener listener;

    public TimeMenuItem(Context context, DisplayItem item) {
        super(context, item);
        this.context = context;
        this.setOrientation(VERTICAL);
        // Height 0 with weights lets title and value share the row's height by weight, 3 for the
        // title and 2 for the value.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = 3;
        title = new TextView(this.context);
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(context.getColor(R.color.menu_item_title_white));
        // The title string resource id is read from item.labelRes.
        title.setText(context.getString(item.labelRes));

        value = new TextView(this.context);
        value.setTextSize(18);
        value.setGravity(Gravity.CENTER);
        value.setTextColor(context.getColor(R.color.menu_item_title_white));

        if (getInterface() != null) {
            String val = ((SettingsMenu) getInterface()).getItemSummary(getType());
            if (getType() == 205 || getType() == 204) {

                // The summary must hold a colon with an integer on each side, or parsing throws.
                int hours = Integer.parseInt(val.split(":")[0]);
                int minutes = Integer.parseInt(val.split(":")[1]);

                //true 24小时制
                if (!(DateFormat.is24HourFormat(this.context))) {

                    // 12-hour examples: 13:05 shows 01:05 PM, 12:30 shows 12:30 PM, and 0:07 shows
                    // 12:07 with the AM label.
                    if (hours > 11) {
                        hours = hours == 12 ? 12 : hours - 12;
                        String h = hours > 9 ? "" + hours : "0" + hours;
                        String m = minutes > 9 ? "" + minutes : "0" + minutes;
                        value.setText(h + ":" + m + " " + context.getString(R.string.str_pm));
                    } else {
                        hours = hours == 0 ? 12 : hours;
                        String h = hours > 9 ? "" + hours : "0" + hours;
                        String m = minutes > 9 ? "" + minutes : "0" + minutes;
                        value.setText(h + ":" + m + context.getString(R.string.str_am));
                    }

                } else {
                    // In 24-hour form both parts are padded, so 9:5 shows 09:05.
                    String h = hours > 9 ? "" + hours : "0" + hours;
                    String m = minutes > 9 ? "" + minutes : "0" + minutes;
                    value.setText(h + ":" + m);
                }
            } else {
                value.setText(val);
            }

        } else {
            // Without a menu no summary can be read, so a placeholder is shown.
            value.setText("--:--");
        }

        this.addView(title);
        this.addView(value);
        title.setLayoutParams(params);
        // The copy gives the value its own params, so setting weight 2 leaves the title's weight
        // of 3 unchanged.
        params = new LayoutParams(params);
        params.weight = 2;
        value.setLayoutParams(params);

        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The storage summary (301) opens nothing, so it adds no history that Back would have to
        // pop.
        if (null != listener && getType() != 301) {

            int type = getType();
            String data = value.getText().toString();

            SettingsMenu menu = (SettingsMenu) listener;
            //增加历史记录
            menu.stackIndex++;
            // stackIndex is advanced before the write, so menuStack must have room for the new
            // index.
            menu.menuStack[menu.stackIndex] = type;
            menu.currentMenu = type;

            switch (type) {
                case 204:
                case 205:
                    // The picker gets a fresh DisplayItem carrying the menu and the same type.
                    DisplayItem dialogItem = new DisplayItem();
                    dialogItem.menu = menu;
                    dialogItem.type = type;
                    // The picker is built on the menu's context, not this row's.
                    final android.app.AlertDialog dialog = new TimePickerDialog(menu.context, dialogItem);
                    dialog.show();
                    //增加菜单消失监听器
                    dialog.setOnDismissListener(new MenuDismissListener(menu));
                    CountDownTimer timer = menu.timer;
                    //取消菜单消失计时器
                    if (timer != null) {
                        timer.cancel();
                    }
                    break;
                case 403:
                    // Type 403 shows only a message and opens no dialog.
                    MessageUtil.show("修改密码");
                    break;

            }

        }

    }

    public void setOnTextItemClickListener(OnTextItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击事件监听器
     */
    public interface OnTextItemClickListener {
    }
}
