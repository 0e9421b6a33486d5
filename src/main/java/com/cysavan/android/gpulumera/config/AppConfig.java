/*
 * Process-wide settings and measures kept in public static fields. They are read and written
 * directly by the camera screen and its helpers, with no synchronisation and no storage of their
 * own. The values written below take effect when the class loads. Pictures go to a fixed folder
 * under the public Pictures directory, the preview restarts after a capture, the front image is
 * mirrored and ads are on. Since nothing guards these fields, a change made anywhere is seen at
 * once by every reader.
 */
package com.cysavan.android.gpulumera.config;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera screen's settings and measures, shared by every part of the app.
 */
public class AppConfig {
    public enum QualityLevel {
        NORMAL, MEDIUM, HIGH
    }

    // screen measures, set by the camera screen from the display
    public static Point screenSize = new Point();
    /**
     * CameraController.openCamera reads screenSize y and x to choose the preview size, so
     * screenSize must be filled in before a camera opens.
     */
    public static int bottomAreaHeight;
    public static int bottomAreaOffset;
    public static int bottomMenuHeight;
    public static int bottomOffset;
    public static int adViewHeight;
    public static int navBarHeight;
    public static int accentColor = 0xFFFF5A8C;
    public static boolean darkIconsIn4x3 = true;
    public static boolean lightIconsIn1x1 = false;

    // capture
    public static QualityLevel qualityLevel = QualityLevel.NORMAL;
    public static QualityLevel quality = QualityLevel.NORMAL;
    public static QualityLevel captureQuality = QualityLevel.NORMAL;
    public static int captureSetting;
    public static int captureOption;
    public static int captureLoad;
    public static int captureLoadLimit = 2;
    public static boolean singleShotOnly;
    public static boolean frontSequenceCapture;
    public static boolean continuousShot;
    public static boolean keepCapturingState;
    public static boolean restartPreviewAfterCapture = true;
    public static boolean isMuteShutter;
    public static boolean isQuickCapture;
    public static boolean isSimpleMode;
    public static boolean isFrontMirror = true;
    public static boolean isFlipLeft;
    public static boolean flipLeftByDefault;
    public static boolean supportsGles3;
    public static boolean isCameraReady;
    public static int currentState;
    public static int savedState;
    public static Bitmap capturedBitmap;
    /** The last picture stored. */
    public static Uri capturedPicture;
    public static boolean thumbnailProgressEnabled = true;

    // save
    public static String defaultImageSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Kirakira";
    public static String imageSavePath = defaultImageSavePath;
    public static String savePath = defaultImageSavePath;
    public static int saveQuality = 95;
    public static boolean isSaveEnabled;
    public static boolean isSaveOrig;
    public static boolean saveOriginalPhoto;
    public static boolean isGeoTag;
    public static boolean useLocation;
    public static Location location;
    public static Location lastLocation;
    /** The file a capture intent asked for. */
    public static Uri outputUri;
    public static List<Uri> pendingItems = new ArrayList<>();

    // screen controls
    public static int gridType = -1;
    public static int previewBlur = -1;
    public static boolean brightEnabled;
    public static boolean exposureEnabled = true;
    public static boolean videoSaveProgress;
    public static boolean debugMode;

    // ads and purchase
    public static boolean adEnabled = true;
    public static boolean altAdMode;
    public static boolean isAdFree;
    public static boolean isPro;
}
