// Stand-in for the jpbrothers engine's video size.
package com.jpbrothers.android.engine.video.data;

/**
 * Mutable width and height; toString prints the 480x640 form.
 */
public class VideoSize {
    public int width;
    public int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
