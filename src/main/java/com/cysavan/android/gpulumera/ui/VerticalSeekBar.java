/*
 * Reuses SeekBar by swapping width and height when measuring and sizing, so the superclass lays
 * out its track along the view's height. The canvas is rotated before drawing, and touches are
 * mapped to progress by hand from the Y coordinate.
 */
package com.cysavan.android.gpulumera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and touched vertically: progress runs from the bottom (0) to the top (max).
 * The bar is laid out and drawn as a horizontal SeekBar turned a quarter turn, so its left and
 * right paddings are the bottom and top ends of the track.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as if the specs were swapped, then reports the result swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After rotate(-90) and translate(-height, 0), a drawing point (x, y) lands at (y, height
        // - x), so x = 0 is the bottom edge.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /** Sets the progress (reported to the listener) and moves the thumb to it at once. */
    public synchronized void setProgressAndThumb(int progress) {
        setProgress(progress);
        // The SeekBar places the thumb along its own width; lay it out again along the height.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int track = getHeight() - getPaddingLeft() - getPaddingRight();
                // Gives the distance from the bottom end of the track as a fraction. With height
                // 500, paddings of 25 and y = 250, (500 - 25 - 250) / 450 = 0.5, which is 50 of
                // max 100; touches beyond the ends clamp to 0 or max.
                float pos = (getHeight() - getPaddingLeft() - event.getY()) / track;
                setProgressAndThumb(Math.round(getMax() * Math.max(0f, Math.min(1f, pos))));
                setPressed(event.getAction() != MotionEvent.ACTION_UP);
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }
}
