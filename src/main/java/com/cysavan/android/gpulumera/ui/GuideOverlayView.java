/*
 * Draws the guide chosen by setGuidelines over an area sized by setIs16x9; each setter
 * invalidates, so the change shows on the next draw.
 */
package com.cysavan.android.gpulumera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Guide lines over the preview: 0 none, 1 a rule-of-thirds grid, 2 a centred circle. The guide
 * area is the whole view for 16:9 pictures, otherwise the top part of 4:3 (height = width * 4/3).
 */
public class GuideOverlayView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int guidelines;
    private boolean is16x9;

    public GuideOverlayView(Context context) {
        this(context, null);
    }

    public GuideOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x99FFFFFF);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setIs16x9(boolean is16x9) {
        this.is16x9 = is16x9;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        // The 4:3 height is capped by the view: a 1080x1920 view gives h = min(1920, 1440) = 1440.
        float h = is16x9 ? getHeight() : Math.min(getHeight(), w * 4 / 3);
        if (guidelines == 1) {
            // Draws two vertical and two horizontal lines at one and two thirds; for 1080x1440
            // they fall at x 360 and 720 and at y 480 and 960.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3, 0, w * i / 3, h, paint);
                canvas.drawLine(0, h * i / 3, w, h * i / 3, paint);
            }
        } else if (guidelines == 2) {
            // The radius is 30% of the shorter side, 324 px for 1080x1440; any other guidelines
            // value draws nothing.
            canvas.drawCircle(w / 2, h / 2, Math.min(w, h) * 0.3f, paint);
        }
    }
}
