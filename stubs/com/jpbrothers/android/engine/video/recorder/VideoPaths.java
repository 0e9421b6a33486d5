// Stand-in for the jpbrothers engine's recording paths and limits.
package com.jpbrothers.android.engine.video.recorder;

import android.os.Environment;

import java.io.File;

/**
 * Mutable static recording settings; isSingleOutput is fixed true. tempDir is built from
 * storageDir once at class load, so later changes to storageDir leave it unchanged.
 */
public class VideoPaths {
    public static boolean useInternalStorage = true;
    public static String baseDir;
    public static String videoPath;
    public static String pcmPath;
    public static String pngDir;
    public static String tempAudioPath;
    public static String bgmDir;
    /** The file the recording in progress is written to. */
    public static String outputPath;
    public static int defaultMode = 0;
    public static int currentMode = defaultMode;
    public static String storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
    public static String tempDir = storageDir + "/.temp";
    public static int MIN_FREE_SPACE_MB = 50;
    public static int MAX_RECORD_SIZE_MB = 1024;
    /** Length of a recording in ms; 0 or less records without a limit. */
    public static long maxDuration = 15000;
    public static float widthRatio;
    public static float firstFrame;
    public static boolean COLLAGE_FORCE_MIN_SIZE_MODE = false;
    public static boolean RESTRICT_COLLAGE_SIZE = true;
    public static boolean USE_MEDIA_CODEC = true;
    public static boolean GL_THREAD = true;
    public static int FPS = 30;
    public static int FRAME_LOSS;
    public static int ENC_TX;
    public static int ENC_TS;

    public static boolean isSingleOutput() {
        return true;
    }

    public static boolean isOutputReady() {
        return outputPath != null && new File(outputPath).exists();
    }

    public static String getOutputFilePath() {
        return outputPath;
    }

    public static boolean isUnlimitedDuration() {
        return maxDuration <= 0;
    }
}
