/*
 * A process-wide singleton turns each captured bitmap into an upright, optionally filtered JPEG.
 * saveBitmap runs the whole pipeline on the calling thread: transform, write, then media store
 * insert. Only the listener callbacks go through post, onto the handler supplied last or inline
 * when there is none. Each output bitmap joins the pending list before writing and stays there
 * after success for the listener side to release. An IOException removes it again and is rethrown
 * as IllegalStateException.
 */
package com.cysavan.android.gpulumera.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.cysavan.android.gpulumera.config.AppConfig;
import com.cysavan.android.gpulumera.filter.listener.FilterChangeListener;
import com.jpbrothers.android.engine.filter.FilterGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stores pictures as JPEG files: renders the filter group, turns the picture upright, writes it and adds it to the
 * media store, then tells the listener on the handler's thread.
 */
public class PictureSaver {
    private static PictureSaver instance;
    /**
     * Replaced on every getInstance call, so the callbacks of later saves go to the handler
     * supplied last.
     */
    private Handler handler;
    /**
     * A synchronized wrapper makes single adds and removals atomic, but iterating over it still
     * needs the list's own lock.
     */
    private final List<Bitmap> pendingBitmaps = Collections.synchronizedList(new ArrayList<Bitmap>());

    public static synchronized PictureSaver getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new PictureSaver();
        }
        instance.handler = handler;
        return instance;
    }

    /**
     * Null until getInstance has run once.
     */
    public static synchronized PictureSaver peekInstance() {
        return instance;
    }

    public static String createTitle(long time) {
        // Gives IMG_ followed by the date and time to the second in the default time zone;
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date(time));
    }

    /** Pictures handed to listeners and not yet released by them. */
    public List<Bitmap> getPendingBitmaps() {
        return pendingBitmaps;
    }

    public int getPendingCount() {
        return pendingBitmaps.size();
    }

    /**
     * Saves picture under pathOrUri/fileName, or into the uri pathOrUri for a capture intent. The picture is taken in
     * the sensor's orientation; a front picture is mirrored as the preview showed it when frontMirror is set.
     */
    public void saveBitmap(Bitmap picture, ContentResolver resolver, String title, long time, Location location,
                           String pathOrUri, String fileName, final FilterChangeListener listener, int quality,
                           boolean front, boolean horizontal, boolean frontMirror, FilterGroup filterGroup,
                           int sensorOrientation, boolean saveOriginal, Bitmap thumbnail, Bitmap original,
                           boolean captureIntent) {
        Matrix upright = new Matrix();
        upright.postRotate(sensorOrientation);
        if (front && frontMirror) {
            // The mirror is applied after the rotation, in the upright picture's axes, so a
            // horizontal picture is flipped top to bottom rather than left to right.
            upright.postScale(horizontal ? 1 : -1, horizontal ? -1 : 1);
        }
        // Without a filter group, the raw picture is only rotated and mirrored.
        Bitmap rendered = filterGroup == null ? picture : filterGroup.render(picture);
        final Bitmap output = Bitmap.createBitmap(rendered, 0, 0, rendered.getWidth(), rendered.getHeight(), upright, true);
        // Added before writing so listeners can find it; only a failed write removes it again.
        pendingBitmaps.add(output);
        try {
            if (captureIntent) {
                final Uri target = Uri.parse(pathOrUri);
                // A file: uri is opened as a plain path, and any other scheme goes through the
                // content resolver.
                final boolean hasPath = ContentResolver.SCHEME_FILE.equals(target.getScheme());
                try (OutputStream out = hasPath ? new FileOutputStream(target.getPath()) : resolver.openOutputStream(target)) {
                    output.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
                // A capture intent names no file and makes no media store row; the listener gets
                // the bitmap first and then the target uri.
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCapturedFilteredBitmap(output);
                        listener.onCallSaved(target, hasPath);
                    }
                });
                return;
            }
            File dir = new File(pathOrUri);
            dir.mkdirs();
            // Never overwrites: an existing name gets a counter.
            File file = unique(dir, fileName);
            write(output, file, quality);
            // The unfiltered original is saved beside it as title_orig.jpg, also numbered if that
            // name is taken, and only when asked for and not recycled.
            if (saveOriginal && original != null && !original.isRecycled()) {
                write(original, unique(dir, title + "_orig.jpg"), quality);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, title);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.DATE_TAKEN, time);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            // Read after the write, so the row records the finished file size.
            values.put(MediaStore.Images.Media.SIZE, file.length());
            if (location != null) {
                values.put(MediaStore.Images.Media.LATITUDE, location.getLatitude());
                values.put(MediaStore.Images.Media.LONGITUDE, location.getLongitude());
            }
            final Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            AppConfig.capturedPicture = uri;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSaveUriReceived(uri);
                    listener.onCapturedFilteredBitmap(output);
                    // Callback order is row uri, then bitmap, then saved, with the output passed
                    // as the thumbnail.
                    listener.onPictureSaved(uri, output);
                }
            });
        } catch (IOException e) {
            pendingBitmaps.remove(output);
            throw new IllegalStateException("picture not saved", e);
        }
    }

    /** fileName, or fileName with a counter when a file of that name exists. */
    private static File unique(File dir, String fileName) {
        File file = new File(dir, fileName);
        // The counter goes before the last dot: with a.jpg and a_1.jpg present, the result is
        // a_2.jpg.
        int dot = fileName.lastIndexOf('.');
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, fileName.substring(0, dot) + "_" + n + fileName.substring(dot));
        }
        return file;
    }

    private static void write(Bitmap bitmap, File file, int quality) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    private void post(Runnable runnable) {
        // Without a handler, the callbacks run at once on the saving thread.
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
