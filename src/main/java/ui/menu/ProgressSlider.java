/*
 * A custom slider view that draws a track across the bottom eighth and fills it up to the current
 * value. Above the fill point sits a rounded label box with a small triangle pointer, and the box
 * shows the value followed by text. onMeasure caches the size that onDraw uses, and onDraw maps
 * progress linearly from min..max onto the width. setProgress clamps to that range and requests a
 * redraw; setMin, setMax and setText do neither.
 */
package ui.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class ProgressSlider extends View {

    public int min = 0;
    /**
     * max must exceed min, because onDraw divides by max - min.
     */
    public int max = 100;
    public int viewWidth;
    public int viewHeight;

    public int progress;
    public String text = "";
    public Paint paint = new Paint();

    public ProgressSlider(Context context) {
        super(context);
    }

    //测量text的长度，用于绘图
    public final int measureText(String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    //get max value
    public int getMax() {
        return max;
    }

    //get min value
    public int getMin() {
        return min;
    }

    //get current value
    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The track's top edge is 1/8 of the height above the bottom; with height 30 the integer
        // division gives 3, so it sits at y 27.
        float originPointY = (viewHeight - viewHeight / 8);
        // Linear mapping, for example range 0..100, progress 25, width 400 gives x 100.
        float drawPointX = (progress - min) * 1F / (max - min) * viewWidth;
        paint.setColor(Color.rgb(192, 224, 224));

        /* 自定义滑块样式 */
        RectF rect = new RectF();//滑块矩形
        Path path = new Path();//滑块三角形

        // The label box is 1.4 times the track's top y, so height 30 gives a width of 37.8.
        float width = 14 * originPointY / 10;//滑块宽度
        float textX;
        // Text is 6/16 of the thumb width at max and 7/16 otherwise. It is set first, so that
        // textX below measures the label at this size.
        paint.setTextSize(((progress == max) ? 6 : 7) * width / 16);

        // Near either edge the box is pinned inside the view, while the triangle still points at
        // the true fill position.
        if (drawPointX < (width / 2)) {
            rect.left = 0;
            rect.right = width;
            //三角形绘制
            path.moveTo(drawPointX - 5, viewHeight * 3 / 4);
            path.lineTo(drawPointX, originPointY);
            path.lineTo(drawPointX + 5, viewHeight * 3 / 4);
            textX = width / 2 - measureText(progress + text) / 2;

        } else if (drawPointX > (viewWidth - width / 2)) {
            rect.left = viewWidth - width;
            rect.right = viewWidth;
            //三角形绘制
            path.moveTo(drawPointX - 5, viewHeight * 3 / 4);
            path.lineTo(drawPointX, originPointY);
            path.lineTo(drawPointX + 5, viewHeight * 3 / 4);
            textX = viewWidth - width / 2 - measureText(progress + text) / 2;

        } else {
            rect.left = drawPointX - width / 2;
            rect.right = drawPointX + width / 2;
            //三角形绘制
            path.moveTo(drawPointX - 5, viewHeight * 3 / 4);
            path.lineTo(drawPointX, originPointY);
            path.lineTo(drawPointX + 5, viewHeight * 3 / 4);
            textX = drawPointX - measureText(progress + text) / 2;
        }
        path.close();

        rect.top = 0;
        // The box spans from the top down to 3/4 of the height, where the triangle begins.
        rect.bottom = viewHeight * 3 / 4;

        canvas.drawRoundRect(rect, 3, 3, paint);
        canvas.drawPath(path, paint);

        //进度条背景和进度
        paint.setColor(Color.rgb(169, 169, 169));
        // Grey full-width track first, then the blue fill from the left edge to the value's x.
        canvas.drawRect(0, originPointY, viewWidth, viewHeight, paint);
        paint.setColor(Color.rgb(66, 145, 241));
        canvas.drawRect(0, originPointY, drawPointX, viewHeight, paint);

        // The label takes the paint's last colour, the blue fill colour, and its baseline sits at
        // half the height.
        canvas.drawText(progress + text, textX, viewHeight * 1 / 2, paint);

        super.onDraw(canvas);
    }

    //测量得到整个View的宽和高
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
    }

    //set max value
    public void setMax(int max) {
        // Changing max does not re-clamp the current progress or redraw the view.
        this.max = max;
    }

    //set min value
    public void setMin(int min) {
        this.min = min;
    }

    //set and validate current value
    public void setProgress(int progress) {
        this.progress = progress;
        if (this.progress < min) {
            this.progress = min;
        } else if (this.progress > max) {
            this.progress = max;
        }
        // postInvalidate schedules the redraw, so it can also be called from threads other than
        // the UI thread.
        this.postInvalidate();
    }

    //set text
    public void setText(String text) {
        this.text = text;
    }


}
