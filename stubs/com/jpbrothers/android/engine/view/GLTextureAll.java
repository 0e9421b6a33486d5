// Stand-in for the jpbrothers engine's GL camera view: instead of rendering with OpenGL it draws each preview frame it
// is handed on a canvas, through the colour matrix of the current shader, with the star points on top; it feeds the
// frames to its preview callback, its frame counter and its recorder.
package com.jpbrothers.android.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.jpbrothers.android.engine.base.common.Rotation;
import com.jpbrothers.android.engine.filter.FilterGroup;
import com.jpbrothers.android.engine.fps.FpsCounter;
import com.jpbrothers.android.engine.shader.GLShader;
import com.jpbrothers.android.engine.video.data.TexturePool;
import com.jpbrothers.android.engine.video.recorder.VideoRecorder;
import com.jpbrothers.android.engine.view.preview.PreviewMode;

public class GLTextureAll extends View {
    private static final int FREEZE_MS = 500;

    private final VideoRecorder recorder = new VideoRecorder();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint starPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private GLShader shader;
    private Camera.PreviewCallback previewCallback;
    private FpsCounter fpsCounter;
    private PreviewMode previewMode = PreviewMode.STILL_IMAGE;
    private boolean previewDisabled;
    private Bitmap frame;
    private int frameDegrees;
    private boolean frameMirror;
    /** A captured picture shown in place of the preview for a moment. */
    private Bitmap frozen;
    private final Runnable unfreeze = new Runnable() {
        @Override
        public void run() {
            restartPreview();
        }
    };

    public GLTextureAll(Context context) {
        this(context, null);
    }

    public GLTextureAll(Context context, AttributeSet attrs) {
        super(context, attrs);
        starPaint.setColor(Color.WHITE);
    }

    public VideoRecorder getRecorder() {
        return recorder;
    }

    /** One camera frame: raw NV21 for the callback and the recorder, and as a bitmap turned by degrees. */
    public void drawFrame(byte[] nv21, Camera camera, Bitmap bitmap, int degrees, boolean mirror) {
        if (frame == null) {
            TexturePool.getInstance().add(1);
        }
        frame = bitmap;
        frameDegrees = degrees;
        frameMirror = mirror;
        if (previewCallback != null) {
            previewCallback.onPreviewFrame(nv21, camera);
        }
        if (previewMode == PreviewMode.VIDEO) {
            recorder.onFrame(nv21, bitmap.getWidth(), bitmap.getHeight());
        }
        if (fpsCounter != null) {
            fpsCounter.tick();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        Bitmap shown = frozen != null ? frozen : frame;
        if (shown == null || previewDisabled) {
            return;
        }
        boolean turned = frozen == null && frameDegrees % 180 != 0;
        float w = turned ? shown.getHeight() : shown.getWidth();
        float h = turned ? shown.getWidth() : shown.getHeight();
        float scale = Math.max(getWidth() / w, getHeight() / h);
        matrix.reset();
        matrix.postTranslate(-shown.getWidth() / 2f, -shown.getHeight() / 2f);
        if (frozen == null) {
            matrix.postRotate(frameDegrees);
            if (frameMirror) {
                matrix.postScale(-1, 1);
            }
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        paint.setColorFilter(shader == null ? null : new ColorMatrixColorFilter(shader.getFilterGroup().getMatrix()));
        canvas.drawBitmap(shown, matrix, paint);
        if (shader != null && shader.getPointEffect() != null && frozen == null) {
            float r = getWidth() / 60f;
            // as the engine's effect: across the drawn frame from its left, up it from its bottom, scaled and cropped with it
            for (PointF p : shader.getPointEffect().getTouchPoints()) {
                float x = getWidth() / 2f + (p.x - 0.5f) * w * scale;
                float y = getHeight() / 2f + (0.5f - p.y) * h * scale;
                starPaint.setStrokeWidth(r / 3);
                canvas.drawLine(x - r, y, x + r, y, starPaint);
                canvas.drawLine(x, y - r, x, y + r, starPaint);
                canvas.drawCircle(x, y, r / 3, starPaint);
            }
        }
    }

    public void requestRender() {
        postInvalidate();
    }

    public void setShader(GLShader shader) {
        this.shader = shader;
        postInvalidate();
    }

    public GLShader getShader() {
        return shader;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
    }

    public void setFps(FpsCounter counter) {
        fpsCounter = counter;
    }

    public void setDisablePreview(boolean disabled) {
        previewDisabled = disabled;
        postInvalidate();
    }

    public void setPreviewMode(PreviewMode mode) {
        previewMode = mode;
    }

    /** Shows the captured picture for a moment, turned and mirrored as it will be saved. */
    public void showCapturedBitmap(Bitmap bitmap, Handler handler, Rotation rotation, boolean front, boolean horizontal) {
        Matrix m = new Matrix();
        m.postRotate(rotation.degrees());
        if (front) {
            m.postScale(horizontal ? 1 : -1, horizontal ? -1 : 1);
        }
        freeze(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true), handler);
    }

    public void showFilteredBitmap(Bitmap bitmap, Bitmap original, FilterGroup group, Rotation rotation, boolean front, boolean horizontal) {
        showCapturedBitmap(group.render(bitmap), getHandler(), rotation, front, horizontal);
    }

    private void freeze(Bitmap bitmap, Handler handler) {
        frozen = bitmap;
        postInvalidate();
        if (handler != null) {
            handler.removeCallbacks(unfreeze);
            handler.postDelayed(unfreeze, FREEZE_MS);
        }
    }

    public boolean isTakingPicture() {
        return frozen != null;
    }

    /** Back to the live frames. */
    public void restartPreview() {
        frozen = null;
        postInvalidate();
    }

    public void cancelCapture() {
        restartPreview();
    }

    /** Recording needs the video preview with frames arriving. */
    public boolean isRecorderReady() {
        return previewMode == PreviewMode.VIDEO && frame != null;
    }

    public boolean isRecording() {
        return recorder.isRecording();
    }

    public boolean isPaused() {
        return recorder.isPaused();
    }

    public void togglePause() {
        recorder.togglePause();
    }
}
