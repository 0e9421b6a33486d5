// Stand-in for the jpbrothers engine's size limits: pictures above maxResizeSize are scaled down before saving.
package com.jpbrothers.android.engine.base;

public class EngineConfig {
    public static int maxResizeSize = 4096;
    public static int maxPicSize = 4096 * 4096;
}
