/*
 * Draws one line of text at a horizontal offset that a Handler moves step by step, so the text
 * slides across the view and comes back in from the other side. setText stores the string. On the
 * next global layout it measures the text, picks a start offset from the direction and the view
 * width, and queues the first step one second later. Each scroll step moves the offset, calls
 * invalidate so onDraw repaints at the new offset, and queues the next step after scrollDelay ms
 * unless paused is set. Attaching clears paused and queues a step; detaching sets paused and
 * removes queued steps.
 */
package app.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class MarqueeTextView extends TextView {
    /**
     * 0 moves the text left by 2 px per step; any other value moves it right by 1 px per step.
     */
    public int direction;
    /**
     * Carries the what=0 step messages and holds this view only through a weak reference.
     */
    public MarqueeHandler handler;
    public Paint paint;
    /**
     * While true, scroll still moves and redraws once but queues no further step, which ends the
     * chain.
     */
    public boolean paused;
    /**
     * The x value passed to drawText; a negative value puts the start of the text left of the
     * view.
     */
    public float offsetX;
    /**
     * Milliseconds between steps, set by setSpeed; a smaller value scrolls faster.
     */
    public int scrollDelay;
    public String text;
    /**
     * Font metrics cached by setTextSizePx for vertical centring in onDraw; they stay 0 unless
     * that method is called.
     */
    public float textBottom;
    public float textTop;
    /**
     * Measured in the layout listener that setText adds, and used for the start offset and the
     * wrap-around limits in scroll.
     */
    public float textWidth;

    /**
     * Forwards each message to tick on the looper of the thread that created it.
     */
    public static class MarqueeHandler extends Handler {
        public WeakReference<MarqueeTextView> ownerRef;

        public MarqueeHandler(MarqueeTextView owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        public void handleMessage(Message msg) {
            try {
                // If the view has been collected, get() returns null and tick throws; the catch
                // below logs that instead of crashing.
                MarqueeTextView.tick(this.ownerRef.get(), msg.what);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Static bridge from the handler; the view passed in must be non-null.
     */
    public static void tick(MarqueeTextView textView, int what) {
        textView.scroll(what);
    }

    public MarqueeTextView(Context context) {
        super(context);
        this.scrollDelay = 20;
        this.direction = 0;
        this.handler = new MarqueeHandler(this);
        // Keeps the TextView's own Paint, so the style setters below change the same object that
        // onDraw draws with through getPaint().
        this.paint = getPaint();
    }

    /**
     * Does not call TextView.setText; the string appears only through onDraw. Each call adds a
     * one-shot layout listener, so width and offset are computed once the view has a size.
     */
    public MarqueeTextView setText(String str) {
        this.text = str;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
            public void onGlobalLayout() {
                MarqueeTextView.this.textWidth = MarqueeTextView.this.paint.measureText(MarqueeTextView.this.text);
                if (MarqueeTextView.this.direction == 1) {
                    // Rightward scrolling with text wider than the view, e.g. width 300 and text
                    // 500, gives offset -200, which aligns the end of the text with the right
                    // edge; narrower text starts at 0.
                    if (MarqueeTextView.this.getWidth() < MarqueeTextView.this.textWidth) {
                        MarqueeTextView.this.offsetX = MarqueeTextView.this.getWidth() - MarqueeTextView.this.textWidth;
                    } else {
                        MarqueeTextView.this.offsetX = 0.0f;
                    }
                } else if (MarqueeTextView.this.getWidth() < MarqueeTextView.this.textWidth) {
                    MarqueeTextView.this.offsetX = 0.0f;
                } else {
                    MarqueeTextView.this.offsetX = MarqueeTextView.this.getWidth() - MarqueeTextView.this.textWidth;
                }
                // Drops a step already queued, so only one scroll chain runs.
                MarqueeTextView.this.handler.removeMessages(0);
                MarqueeTextView.this.handler.sendEmptyMessageDelayed(0, 1000);
                // Removing the listener keeps later layout passes from resetting the offset while
                // the text scrolls.
                MarqueeTextView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return this;
    }

    public MarqueeTextView setTextSizePx(int size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // Metrics are read after the new size is applied so they match it; top is negative (above
        // the baseline) and bottom is positive.
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        this.textBottom = fontMetrics.bottom;
        this.textTop = fontMetrics.top;
        return this;
    }

    /**
     * A null or unrecognised name falls back to start alignment, the same as "left".
     */
    public MarqueeTextView setGravityByName(String name) {
        if ("center".equals(name)) {
            setGravity(Gravity.CENTER);
        } else if ("right".equals(name)) {
            setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else if ("left".equals(name)) {
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        return this;
    }

    public MarqueeTextView setSpeed(int speed) {
        // Speed 0 and any unknown value give 20 ms, 1 gives 10 ms, and 2 gives 2 ms between steps.
        if (speed == 0) {
            this.scrollDelay = 20;
        } else if (speed == 1) {
            this.scrollDelay = 10;
        } else if (speed != 2) {
            this.scrollDelay = 20;
        } else {
            this.scrollDelay = 2;
        }
        return this;
    }

    public MarqueeTextView setBounds(int width, int height, int leftMargin, int topMargin) {
        // The view must already carry RelativeLayout.LayoutParams; the cast and the field writes
        // depend on that.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        setLayoutParams(layoutParams);
        return this;
    }

    public MarqueeTextView setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public MarqueeTextView setItalic(boolean italic) {
        // false leaves any skew that is already set; the -0.5 skew slants the glyphs.
        if (italic) {
            this.paint.setTextSkewX(-0.5f);
        }
        return this;
    }

    public MarqueeTextView setUnderline(boolean underline) {
        // The underline flag is OR-ed into the existing flags and is never cleared here.
        if (underline) {
            this.paint.setFlags(this.paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        return this;
    }

    public MarqueeTextView setBold(boolean isBold) {
        this.paint.setFakeBoldText(isBold);
        return this;
    }

    public MarqueeTextView setTextColorHex(String hex) {
        // An empty or null value falls back to black; a string Color.parseColor cannot read throws
        // IllegalArgumentException.
        if (TextUtils.isEmpty(hex)) {
            hex = "#000000";
        }
        setTextColor(Color.parseColor(hex));
        return this;
    }

    public MarqueeTextView setBackgroundHex(String hex) {
        // An empty or null value falls back to white; an unreadable string throws
        // IllegalArgumentException.
        if (TextUtils.isEmpty(hex)) {
            hex = "#FFFFFF";
        }
        setBackgroundColor(Color.parseColor(hex));
        return this;
    }

    /**
     * Only the two recognised names load a typeface from assets; any other name keeps the current
     * typeface.
     */
    public MarqueeTextView setFontByName(String fontName) {
        String fontPath;
        if ("黑体".equals(fontName)) {
            fontPath = "heiti.TTF";
        } else if ("宋体".equals(fontName)) {
            fontPath = "songti";
        } else {
            return this;
        }
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
        return this;
    }

    public final void scroll(int what) {
        // Only what == 0 is acted on; any other message value does nothing and does not continue
        // the chain.
        if (what == 0) {
            if (this.direction == 0) {
                // Once the text has left the view on the left, restart from the right edge
                if (this.offsetX < (this.textWidth + 20.0f) * -1.0f) {
                    this.offsetX = getWidth();
                    invalidate();
                    if (this.paused) {
                        return;
                    }
                } else {
                    this.offsetX -= 2.0f;
                    invalidate();
                    if (this.paused) {
                        return;
                    }
                }
            } else if (this.offsetX > getWidth()) {
                this.offsetX = (this.textWidth + 20.0f) * -1.0f;
                invalidate();
                if (this.paused) {
                    return;
                }
            } else {
                this.offsetX += 1.0f;
                invalidate();
                if (this.paused) {
                    return;
                }
            }
            // Reached only when not paused; this keeps the chain of steps running.
            this.handler.sendEmptyMessageDelayed(0, this.scrollDelay);
        }
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(this.text)) {
            // The baseline is height/2 - (bottom+top)/2 using integer division, e.g. height 100,
            // top -30, bottom 8 gives 50 - (-11) = 61.
            canvas.drawText(this.text, this.offsetX, (getHeight() / 2) - ((int) (this.textBottom + this.textTop)) / 2, getPaint());
        }
    }

    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void onAttachedToWindow() {
        this.paused = false;
        if (!TextUtils.isEmpty(this.text)) {
            // Nothing is queued while the text is empty; otherwise the first step comes 2 s after
            // attach.
            this.handler.sendEmptyMessageDelayed(0, 2000);
        }
        super.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        this.paused = true;
        // Removing the queued step, together with paused, stops the scroll chain while the view is
        // off screen.
        if (this.handler.hasMessages(0)) {
            this.handler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }
}
