/*
 * setActive(true) keeps the screen on and arms a timeout, on the handler given to attach, that
 * calls setActive(false) after 180000 ms. Each call first cancels the pending timeout, so activity
 * restarts the countdown. Without attach, the screen stays on until setActive(false).
 */
package com.cysavan.android.gpulumera.ui;

import android.app.Activity;
import android.os.Handler;

import com.jpbrothers.android.engine.view.GLTextureAll;

/**
 * Keeps the screen on while the camera preview is active, for at most a few idle minutes.
 */
public class PreviewController {
    /**
     * Three minutes in milliseconds.
     */
    private static final long IDLE_TIMEOUT = 3 * 60 * 1000;
    private final GLTextureAll view;
    private Handler handler;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            setActive(false);
        }
    };

    public PreviewController(Activity activity, GLTextureAll view, int cameraId) {
        this.view = view;
    }

    public void attach(Activity activity, Handler handler) {
        this.handler = handler;
    }

    public void setActive(boolean active) {
        view.setKeepScreenOn(active);
        if (handler != null) {
            handler.removeCallbacks(timeout);
            if (active) {
                handler.postDelayed(timeout, IDLE_TIMEOUT);
            }
        }
    }
}
