package com.cysavan.android.gpulumera.filter.listener;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Told how saving a picture went.
 */
public interface FilterChangeListener {
    /** The picture as the renderer filtered it. */
    void onCapturedFilteredBitmap(Bitmap filterBitmap);

    /** The picture is stored; bitmap is its thumbnail, or null. */
    void onPictureSaved(Uri uri, Bitmap bitmap);

    /** The media store row of the picture exists. */
    void onSaveUriReceived(Uri uri);

    /** The picture was written to the uri a capture intent asked for; hasPath is true when it was a file path. */
    void onCallSaved(Uri uri, boolean hasPath);
}
