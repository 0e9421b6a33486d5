package com.cysavan.android.gpulumera.helper;

/**
 * Placeholder type of the camera screen's unused capture helper field.
 */
public class CaptureHelper {
}
