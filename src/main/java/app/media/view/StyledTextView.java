/*
 * A text view configured through chained setters that turn a page item's string attributes into
 * paint and layout settings. Colour strings are parsed, two font names are loaded from assets,
 * gravity names map to Gravity constants, and sizes are in pixels.
 */
package app.media.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class StyledTextView extends TextView {
    public Paint paint;

    public StyledTextView(Context context) {
        super(context);
        // Bold, italic and underline act on this Paint, so each changes how the whole text is
        // drawn.
        paint = this.getPaint();
        this.setIncludeFontPadding(false);
    }

    public StyledTextView withTextSize(int size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    public StyledTextView withContent(String content) {
        this.setText(content);
        return this;
    }

    public StyledTextView withBounds(int width, int height, int x, int y) {

        // Assumes RelativeLayout params, which addView on a RelativeLayout supplies; before that,
        // getLayoutParams returns null.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        params.width = width;
        params.height = height;
        params.leftMargin = x;
        params.topMargin = y;
        this.setLayoutParams(params);
        return this;
    }

    public StyledTextView withBackground(String color) {

        // An empty or null colour means white. A malformed colour makes Color.parseColor throw
        // IllegalArgumentException.
        color = TextUtils.isEmpty(color) ? "#FFFFFF" : color;
        this.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public StyledTextView withTextColor(String color) {

        // An empty or null colour means black; malformed strings throw as in withBackground.
        color = TextUtils.isEmpty(color) ? "#000000" : color;
        this.setTextColor(Color.parseColor(color));
        return this;
    }

    public StyledTextView withBold(boolean bold) {

        paint.setFakeBoldText(bold);
        return this;
    }

    public StyledTextView withItalic(boolean italic) {
        // Only adds styling: passing false never removes a skew or underline set earlier.
        if (italic) {
            paint.setTextSkewX(-0.5f);
        }
        return this;
    }

    public StyledTextView withUnderline(boolean underline) {
        if (underline) {
            paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        return this;
    }

    public StyledTextView withFont(String font) {

        String fontPath = "";

        // Only the two recognised names load an asset typeface. Any other name, null included,
        // keeps the current typeface.
        if ("黑体".equals(font)) {
            fontPath = "heiti.TTF";
        } else if ("宋体".equals(font)) {
            fontPath = "songti";
        } else {
            return this;
        }

        this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));

        return this;
    }

    public StyledTextView withGravity(String gravity) {

        int g;
        if ("center".equals(gravity)) {
            g = Gravity.CENTER;
        } else if ("left".equals(gravity)) {
            g = Gravity.START | Gravity.CENTER_VERTICAL;
        } else if ("right".equals(gravity)) {
            g = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            // An unknown or null gravity gets the same start-aligned, vertically centred setting
            // as "left".
            g = Gravity.START | Gravity.CENTER_VERTICAL;
        }
        this.setGravity(g);

        return this;
    }
}
