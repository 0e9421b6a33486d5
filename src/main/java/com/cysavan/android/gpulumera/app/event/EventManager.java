/*
 * Runs a three-step tutorial as a counter over a fixed step list. start sets the counter to the
 * first step. setEventDone posts a completion to the handler, where the listener hears of the step
 * and the counter then moves on; dismiss moves on at once. The counter is shared by all of these:
 * it is -1 before start, 0 to 2 while a step is active and 3 once every step is past. A completion
 * that arrives before start or after the last step is ignored.
 */
package com.cysavan.android.gpulumera.app.event;

import android.os.Handler;

/**
 * The tutorial guide: three steps the user does on the preview in turn (swipe to switch the filter, swipe up to show
 * the filters, swipe down to change the camera). A step done is reported to the screen, then the next one begins.
 */
public class EventManager {
    public enum CameraEvent {
        CAMERA_SWITCH_FILTER, CAMERA_SHOW_FILTER, CAMERA_CHANGE_CAMERA, FILTER_NEXT, FILTER_PREVIOUS;

        /**
         * Held on the enum constant itself, so the value that proceed stores is seen by every
         * holder of that constant until the next call.
         */
        private CameraEvent type;

        /** How the user did the step, e.g. FILTER_NEXT for a swipe to the next filter. */
        public void proceed(CameraEvent type) {
            this.type = type;
        }

        public CameraEvent getType() {
            return type;
        }
    }

    public interface Listener {
        void onCameraEvent(CameraEvent event);
    }

    private static final CameraEvent[] STEPS = {CameraEvent.CAMERA_SWITCH_FILTER, CameraEvent.CAMERA_SHOW_FILTER, CameraEvent.CAMERA_CHANGE_CAMERA};

    private final Handler handler;
    private final Listener listener;
    /**
     * -1 before start, when isActive and isFinished both read false.
     */
    private int step = -1;

    public EventManager(Handler handler, Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public void start() {
        step = 0;
    }

    public int getStep() {
        return step;
    }

    public boolean isActive() {
        return step >= 0 && step < STEPS.length;
    }

    public boolean isFinished() {
        return step >= STEPS.length;
    }

    public CameraEvent getCurrentEvent() {
        return isActive() ? STEPS[step] : null;
    }

    /**
     * The current step is done; the screen hears of it on the handler, after the caller has said how, then the next
     * step begins. The camera change step ends when the new camera's preview dismisses it.
     */
    public void setEventDone(boolean done) {
        if (!done || !isActive()) {
            return;
        }
        // Captured so the posted run can tell whether the step changed between posting and
        // running.
        final int doneStep = step;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A dismiss or an earlier completion that ran first has already moved on, so this
                // run does nothing; two posts for the same step report and advance it only once.
                if (step != doneStep) {
                    return;
                }
                listener.onCameraEvent(STEPS[doneStep]);
                // The step is checked again because the listener may have dismissed it meanwhile;
                // the camera change step stays current here, and only dismiss ends it.
                if (step == doneStep && STEPS[doneStep] != CameraEvent.CAMERA_CHANGE_CAMERA) {
                    step++;
                }
            }
        });
    }

    /** Ends the current step without its action. */
    public void dismiss() {
        if (isActive()) {
            step++;
        }
    }
}
