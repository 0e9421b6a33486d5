/*
 * The drawn look lives in three fields, size, corner and color, which onDraw reads and morph
 * writes. setMode and setState store a new mode or state and call morph. morph derives target
 * values from both and either sets them at once or animates toward them over 200 ms. The press
 * scale runs on its own animator over the view's scale properties and never touches the look.
 */
package com.cysavan.android.gpulumera.ui;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The round record button: a white ring around an inner mark that morphs between the looks of
 * the modes. NORMAL is the idle photo look (white dot), SHOW ready to record (red dot), PAUSE
 * recording (red rounded square). ShutterState PAUSE greys the mark out, RESUME brings the colour
 * back. Clicks go through the ordinary View click listener.
 */
public class VideoShutterView extends View {

    public enum Mode {
        NORMAL, SHOW, PAUSE
    }

    public enum ShutterState {
        PAUSE, RESUME
    }

    /** Asked on press; the press animation plays only when recording can start. */
    public interface OnVideoShutterListener {
        boolean canRecord();
    }

    public interface RecordingStateProvider {
        boolean isRecording();
    }

    private static final int RED = 0xFFF44336;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int GRAY = 0xFF9E9E9E;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private Mode mode = Mode.NORMAL;
    private ShutterState state = ShutterState.RESUME;
    /**
     * When false, touches never scale the button, but clicks still reach the superclass.
     */
    private boolean touchAnimation = true;
    private OnVideoShutterListener listener;
    private ValueAnimator animator;
    private Animator pressAnimator;
    // The drawn look: inner mark size (fraction of the ring's inner radius), corner (1 = circle), colour.
    private float size = 0.8f;
    private float corner = 1f;
    private int color = WHITE;

    public VideoShutterView(Context context) {
        this(context, null);
    }

    public VideoShutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVideoShutterListener(OnVideoShutterListener listener) {
        this.listener = listener;
    }

    public void setTouchAnimation(boolean touchAnimation) {
        this.touchAnimation = touchAnimation;
    }

    /** Changes the look, animated when the button is on screen. */
    public void setMode(Mode mode) {
        this.mode = mode;
        // A hidden button snaps to the new look, because isShown is false.
        morph(isShown());
    }

    public void setState(ShutterState state, boolean animate) {
        this.state = state;
        morph(animate);
    }

    public boolean isAnimating() {
        // Covers only the look animation, not the press scale.
        return animator != null && animator.isRunning();
    }

    private void morph(boolean animate) {
        if (animator != null) {
            // Cancelling first keeps two animators from writing the same fields; the new one
            // starts from the current mid-way values.
            animator.cancel();
        }
        final float size1 = mode == Mode.PAUSE ? 0.5f : 0.8f;
        final float corner1 = mode == Mode.PAUSE ? 0.25f : 1f;
        // A paused state turns the mark grey whatever the mode; otherwise NORMAL is white, and
        // SHOW and PAUSE are red.
        final int color1 = state == ShutterState.PAUSE ? GRAY : mode == Mode.NORMAL ? WHITE : RED;
        // When the look is already at the targets there is nothing to animate, so the values are
        // set and redrawn directly.
        if (!animate || (size == size1 && corner == corner1 && color == color1)) {
            size = size1;
            corner = corner1;
            color = color1;
            invalidate();
            return;
        }
        final float size0 = size;
        final float corner0 = corner;
        final int color0 = color;
        final ArgbEvaluator argb = new ArgbEvaluator();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // A linear blend by fraction: NORMAL to PAUSE at f = 0.5 gives size 0.65 and
                // corner 0.625, while ArgbEvaluator mixes each colour channel.
                size = size0 + (size1 - size0) * f;
                corner = corner0 + (corner1 - corner0) * f;
                color = (Integer) argb.evaluate(f, color0, color1);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchAnimation && isEnabled()) {
            int action = event.getActionMasked();
            // A null listener always allows the press scale-down to 85%; release or cancel always
            // scales back to 1, even if the press was refused.
            if (action == MotionEvent.ACTION_DOWN && (listener == null || listener.canRecord())) {
                pressScale(0.85f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                pressScale(1f);
            }
        }
        // Always passing the event on keeps the ordinary click handling working.
        return super.onTouchEvent(event);
    }

    private void pressScale(float scale) {
        // Cancels a running press animation so a quick release reverses it from the current scale.
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }
        pressAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(SCALE_X, scale), PropertyValuesHolder.ofFloat(SCALE_Y, scale))
                .setDuration(100);
        pressAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring uses half the shorter side, with a stroke of 12% of that drawn at radius -
        // stroke/2 so the outer edge touches the view. For a 200 px view: radius 100, stroke 12,
        // ring at 94, inner mark r = 88 * 0.8 = 70.4.
        float radius = Math.min(cx, cy);
        float stroke = radius * 0.12f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(WHITE);
        canvas.drawCircle(cx, cy, radius - stroke / 2, paint);
        float r = (radius - stroke) * size;
        rect.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // The corner radius is r * corner: 1 turns the square into a circle, and 0.25 leaves a
        // rounded square.
        canvas.drawRoundRect(rect, r * corner, r * corner, paint);
    }
}
