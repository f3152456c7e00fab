/*
 * Draws a ring that keeps turning by itself: each onDraw paints a 270-degree arc, moves its start
 * 12 degrees on and asks for another frame.
 */
package com.telrano.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.library.util.LayoutResizer;

/**
 * A turning ring that shows work going on, drawn in its stroke colours one after the other.
 */
public class ProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int[] colors = {0xFFFFFFFF};
    private int angle;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setStrokeSizeDp(context, 4);
    }

    public void setStrokeSizeDp(Context context, int dp) {
        paint.setStrokeWidth(LayoutResizer.dip2px(context, dp));
        invalidate();
    }

    /**
     * The array must hold at least one colour, since onDraw takes the turn count modulo its
     * length.
     */
    public void setStrokeColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke width is inset so the stroke stays inside the view instead of being cut
        // at its edges.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The colour steps once per full turn, which is every 30 frames at 12 degrees a frame;
        // angle 372 is turn 1, so index 1 modulo the count, and the arc starts at 12 degrees.
        paint.setColor(colors[(angle / 360) % colors.length]);
        canvas.drawArc(bounds, angle % 360, 270, false, paint);
        angle += 12;
        postInvalidateOnAnimation();
    }
}
