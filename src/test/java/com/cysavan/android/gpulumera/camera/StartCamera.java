/*
 * Writes a picture of the running camera screen to disk, and fails only if start-up, drawing or
 * writing the file throws.
 */
package com.cysavan.android.gpulumera.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the camera screen on Robolectric's camera, hands it one preview frame and writes a picture of the
 * screen to target/camera-screen.png. Run it with: mvn -q test -Dtest=StartCamera
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCamera {
    @Test
    public void start() throws Exception {
        ActivityCamera activity = CameraRig.start().get();
        CameraRig.deliver(activity, CameraRig.frame(60, 140, 200));
        // Two seconds of looper time let posted and delayed work run before the view is drawn.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, so the whole window is captured.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory of the test run.
        File out = new File("target/camera-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Camera screen written to " + out.getAbsolutePath());
    }
}
