/*
 * Builds a horizontal row with an icon and a title that share the width equally, both filled from
 * the item's resource ids. A click hands the item's type to the registered listener, which is
 * treated as a SettingsMenu. An icon id of 0 hides the image and enlarges the title.
 */
package ui.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.DisplayItem;
import app.settings.menu.SettingsMenu;

import com.android.pumpkinplayer.R;

/**
 * 带图片的menu item
 */
public class ImageMenuItem extends BaseMenuItem implements View.OnClickListener {

    public Context context;
    public ImageView imageView;
    public TextView titleView;
    public OnMenuItemClickListener listener;

    public ImageMenuItem(Context context, DisplayItem item) {
        super(context, item);
        this.context = context;
        imageView = new ImageView(context);
        this.titleView = new TextView(context);
        this.imageView.setScaleType(ImageView.ScaleType.CENTER);
        this.imageView.setPadding(5, 5, 5, 5);
        this.titleView.setTextSize(22);
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setTextColor(context.getColor(R.color.menu_item_title_white));

        this.addView(imageView);
        this.addView(titleView);

        // Width 0 with weight 1 on both children splits the row's width evenly between image and
        // title.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        this.imageView.setLayoutParams(params);
        this.titleView.setLayoutParams(params);
        this.setPadding(5, 0, 5, 0);

        this.setOnClickListener(this);

        setImage(item.iconRes);
        // labelRes must name a string resource, since setTitle resolves it through getString.
        setTitle(item.labelRes);

    }


    public void setImage(int resId) {
        // With resource id 0 the icon is GONE and takes no space, so the title fills the row and
        // gets the larger size 24 instead of 22.
        if (resId == 0) {
            this.imageView.setVisibility(View.GONE);
            this.titleView.setTextSize(24);
        } else {
            this.imageView.setImageDrawable(context.getDrawable(resId));
        }
    }

    public void setOnMenuItemClickListerner(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(int resId) {
        this.titleView.setText(this.context.getString(resId));
    }

    @Override
    public void onClick(View v) {
        // The listener interface declares no methods, so the selection is delivered by casting to
        // SettingsMenu; a listener of any other type fails the cast.
        if (null != listener) {

            ((SettingsMenu) listener).onMenuItemSelected(getType());

        }
    }

    /**
     * click listerner 监听器
     */
    public interface OnMenuItemClickListener {
    }


}
