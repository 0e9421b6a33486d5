/*
 * Draws a yellow 2 dp rectangle outline only while showing is true; a posted Runnable clears the
 * flag and redraws.
 */
package com.cysavan.android.gpulumera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A square focus ring that shows for a while after each focus request. */
public class FocusView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showing;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            showing = false;
            invalidate();
        }
    };

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFD740);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Shows the ring and hides it again after durationMs milliseconds. */
    public void setFocusState(int durationMs) {
        showing = true;
        invalidate();
        // Removing the pending hide first restarts the timer: a 1000 ms request followed by
        // another at 600 ms hides at 1600 ms, not 1000 ms.
        removeCallbacks(hide);
        postDelayed(hide, durationMs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showing) {
            // Inset by half the stroke, so the full line width stays inside the view.
            float half = paint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
        }
    }
}
