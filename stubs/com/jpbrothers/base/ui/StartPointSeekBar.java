// Stand-in for the jpbrothers base start-point seek bar: a self-drawn seek bar over the whole steps 0 to 5.
package com.jpbrothers.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fills the track from its start (0) to the thumb. The value is shown on the thumb, and in the
 * peek bubble above it while the user drags.
 */
public class StartPointSeekBar extends View {

    /** Told of every value change and of the start and end of each drag. */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(StartPointSeekBar bar, double value);

        void onStartTrackingTouch(StartPointSeekBar bar);

        void onStopTrackingTouch(StartPointSeekBar bar);
    }

    private static final int MAX = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekBarChangeListener listener;
    private Drawable thumb;
    private Drawable peek;
    private double value;
    private boolean dragging;
    private boolean magnetic;
    private String zero;
    private int rangeColor = Color.WHITE;

    public StartPointSeekBar(Context context) {
        this(context, null);
    }

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** The value rounded to a whole step. */
    public int getProgress() {
        return (int) Math.round(value);
    }

    public void setValue(int value, boolean notify) {
        moveTo(value, notify);
    }

    public Drawable getThumb() {
        return thumb;
    }

    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        invalidate();
    }

    public Drawable getPeekDrawable() {
        return peek;
    }

    public void setPeekDrawable(Drawable peek) {
        this.peek = peek;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    /** Text size of the value, in sp. */
    public void setFontSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    /** Text shown instead of the number 0. */
    public void setZero(String zero) {
        this.zero = zero;
        invalidate();
    }

    /** When true, a drag snaps to whole steps. */
    public void setMagnetic(boolean magnetic) {
        this.magnetic = magnetic;
    }

    /** Colour of the filled part of the track. */
    public void setRangeColor(int color) {
        rangeColor = color;
        invalidate();
    }

    private void moveTo(double v, boolean notify) {
        value = Math.max(0, Math.min(MAX, v));
        invalidate();
        if (notify && listener != null) {
            listener.onProgressChanged(this, value);
        }
    }

    private float trackStart() {
        return getPaddingLeft() + (thumb == null ? 0 : thumb.getIntrinsicWidth() / 2f);
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - (thumb == null ? 0 : thumb.getIntrinsicWidth() / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // falls through: the press itself sets the value
            case MotionEvent.ACTION_MOVE:
                double v = (event.getX() - trackStart()) / (trackEnd() - trackStart()) * MAX;
                moveTo(magnetic ? Math.round(v) : v, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = trackStart();
        float x = start + (trackEnd() - start) * (float) (value / MAX);
        float cy = getHeight() / 2f;
        float half = getResources().getDisplayMetrics().density;

        // the whole track faint, the part from the start to the thumb solid
        paint.setColor(rangeColor & 0x00ffffff | 0x55000000);
        canvas.drawRect(start, cy - half, trackEnd(), cy + half, paint);
        paint.setColor(rangeColor);
        canvas.drawRect(start, cy - half, x, cy + half, paint);

        float textY = cy;
        if (thumb != null) {
            int w = thumb.getIntrinsicWidth() / 2;
            int h = thumb.getIntrinsicHeight() / 2;
            thumb.setBounds((int) x - w, (int) cy - h, (int) x + w, (int) cy + h);
            thumb.draw(canvas);
            if (dragging && peek != null) {
                int pw = peek.getIntrinsicWidth() / 2;
                int bottom = (int) cy - h;
                peek.setBounds((int) x - pw, bottom - peek.getIntrinsicHeight(), (int) x + pw, bottom);
                peek.draw(canvas);
                textY = peek.getBounds().exactCenterY();
            }
        }

        // The thumb and bubble are tinted like the range, so the text takes the opposite shade.
        paint.setColor(Color.luminance(rangeColor) > 0.5f ? 0xff454545 : Color.WHITE);
        String text = getProgress() == 0 && zero != null ? zero : String.valueOf(getProgress());
        canvas.drawText(text, x, textY - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
