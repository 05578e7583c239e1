/*
 * ButterKnife binding that fills MenuSetting's title, item container and icon fields from the
 * inflated menu layout.
 */
package com.android.yijie.view.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.pumpkinplayer.R;

public class MenuSetting_ViewBinding implements Unbinder {
    /**
     * initMenu() passes the inflated view as both arguments, so the lookups search that view; a
     * missing or wrongly typed view throws.
     */
    public MenuSetting_ViewBinding(MenuSetting menuSetting, View view) {
        menuSetting.menuTitle = Utils.findRequiredViewAsType(view, R.id.menu_title, "field 'menuTitle'", TextView.class);
        menuSetting.menuContent = Utils.findRequiredViewAsType(view, R.id.menu_content, "field 'menuContent'", LinearLayout.class);
        menuSetting.menuIcon = Utils.findRequiredViewAsType(view, R.id.menu_icon, "field 'menuIcon'", ImageView.class);
    }
}
