// Stand-in for the jpbrothers engine's texture pool: counts the frame textures the preview holds.
package com.jpbrothers.android.engine.video.data;

public class TexturePool {
    private static final TexturePool INSTANCE = new TexturePool();
    private int count;

    public static TexturePool getInstance() {
        return INSTANCE;
    }

    public synchronized void add(int textures) {
        count += textures;
    }

    public synchronized int getTextureCount() {
        return count;
    }
}
