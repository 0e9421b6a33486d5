// Stand-in for the jpbrothers engine's frame counter: reports the frames drawn in each second.
package com.jpbrothers.android.engine.fps;

import android.os.SystemClock;

public class FpsCounter {
    public interface OnFpsListener {
        void onFps(int fps);
    }

    private final OnFpsListener listener;
    private long windowStart = -1;
    private int frames;

    public FpsCounter(OnFpsListener listener) {
        this.listener = listener;
    }

    /** Counts one drawn frame; once a second has passed the count is reported and restarted. */
    public void tick() {
        long now = SystemClock.uptimeMillis();
        if (windowStart < 0) {
            windowStart = now;
        }
        frames++;
        if (now - windowStart >= 1000) {
            int fps = (int) (frames * 1000 / (now - windowStart));
            frames = 0;
            windowStart = now;
            listener.onFps(fps);
        }
    }
}
