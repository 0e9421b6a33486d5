/*
 * Draws a full faint ring as the track and a white arc over it whose sweep follows the progress
 * field; setProgress stores the value and invalidates so the next onDraw shows it.
 */
package com.cysavan.android.gpulumera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring (0..100) drawn clockwise from the top over a faint track. The int property
 * "progress" can be driven by an ObjectAnimator.
 */
public class ArcProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 8% of the shorter side, and the oval is inset by half of it so the stroke
        // stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) * 0.08f;
        float half = stroke / 2;
        paint.setStrokeWidth(stroke);
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(0x40FFFFFF);
        canvas.drawOval(oval, paint);
        paint.setColor(0xFFFFFFFF);
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise, so 25 gives 90 degrees; values
        // are not clamped to 0..100.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
    }
}
