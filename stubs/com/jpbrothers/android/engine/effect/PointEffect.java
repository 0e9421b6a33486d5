// Stand-in for the jpbrothers engine's point (star) effect: holds the normalised points the renderer sparkles.
package com.jpbrothers.android.engine.effect;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class PointEffect {
    /** Room for this many ints (x,y pairs) in the preview point search. */
    public static int previewBufferSize;

    private final List<PointF> points = new ArrayList<>();
    private float aspectRatio = 1f;

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public synchronized void setTouchPoints(List<PointF> touchPoints) {
        points.clear();
        points.addAll(touchPoints);
    }

    public synchronized List<PointF> getTouchPoints() {
        return new ArrayList<>(points);
    }
}
