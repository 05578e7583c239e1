/*
 * A focusable row base class for settings menus that holds a DisplayItem and exposes the item's
 * menu and type to subclasses. Hovering moves focus to the row. Gaining focus resets the menu's
 * timer whenever the item carries a menu. Subclasses add their own child views and read the item's
 * fields.
 */
package ui.menu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.model.DisplayItem;
import app.contract.StyleTag;
import app.settings.menu.SettingsMenu;

import com.android.pumpkinplayer.R;

public class BaseMenuItem extends LinearLayout implements View.OnHoverListener, View.OnFocusChangeListener {

    public DisplayItem item;

    public StyleTag getInterface() {
        return item.menu;
    }

    public int getType() {
        return item.type;
    }

    public BaseMenuItem(Context context, DisplayItem item) {
        super(context);
        this.item = item;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setOnHoverListener(this);
        this.setOnFocusChangeListener(this);
        this.setBackground(context.getDrawable(R.drawable.selector_menu_item));
    }


    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            this.requestFocus();
        }

        // Returning false leaves the hover event unconsumed, so other handlers still receive it
        // after focus is requested.
        return false;
    }

    /**
     * Gaining focus resets the SettingsMenu timer. A non-null menu must be a SettingsMenu or the
     * cast fails.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if ((hasFocus) && (getInterface() != null)) {
            ((SettingsMenu) getInterface()).resetTimer();
        }
    }
}
