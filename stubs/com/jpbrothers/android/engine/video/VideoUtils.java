// Stand-in for the jpbrothers engine's video layout helper.
package com.jpbrothers.android.engine.video;

import android.graphics.Rect;

import com.jpbrothers.android.engine.base.common.Rotation;
import com.jpbrothers.android.engine.video.data.VideoSize;
import com.jpbrothers.android.engine.video.recorder.VideoPaths;

import java.io.File;

public class VideoUtils {
    /** 480x640 for 4:3 and 1:1, 360x640 for full screen, turned for a landscape rotation. */
    public static VideoSize getDefaultOutSize(Rotation rotation, boolean fullScreen) {
        int w = fullScreen ? 360 : 480;
        return Rotation.isPortrait(rotation) ? new VideoSize(w, 640) : new VideoSize(640, w);
    }

    /** One cell per collage place, row by row; each holds the largest centred area of the picture ratio (width / height). */
    public static Rect[] getCollageRects(VideoSize outSize, int h, int v, float ratio, Rotation rotation) {
        if (!Rotation.isPortrait(rotation)) {
            ratio = 1f / ratio;
        }
        Rect[] rects = new Rect[h * v];
        int cellW = outSize.width / h;
        int cellH = outSize.height / v;
        int w = Math.min(cellW, Math.round(cellH * ratio));
        int ht = Math.min(cellH, Math.round(cellW / ratio));
        for (int y = 0; y < v; y++) {
            for (int x = 0; x < h; x++) {
                int left = x * cellW + (cellW - w) / 2;
                int top = y * cellH + (cellH - ht) / 2;
                rects[y * h + x] = new Rect(left, top, left + w, top + ht);
            }
        }
        return rects;
    }

    public static void prepare() {
        new File(VideoPaths.tempDir).mkdirs();
    }
}
