/*
 * Holds one ARGB pixel array with its size: the constructor copies it out of a bitmap, resize
 * replaces it with a bilinear w x h resample, and getBitmap copies it into a fresh bitmap, so
 * calls go constructor, any number of resizes, then getBitmap. The static NV21 routine shares no
 * state with the instance. It fills a caller's ARGB buffer and a caller's point array from one
 * preview frame, using clamp for the colour channels and isLocalMax for the point search.
 */
package com.cysavan.android.jni;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Image work of the camera written in Java: a pixel copy of a bitmap with a bilinear resize, and
 * the NV21 preview conversion with the bright-point search that the star effect reads.
 */
public class ImageNativeLibrary {

    public enum ScaleMethod {
        BilinearInterpolation
    }

    /**
     * width and height always describe pixels, which is row-major with stride width; resize
     * replaces all three together.
     */
    private int width;
    private int height;
    private int[] pixels;

    /** Copies the bitmap's pixels; the bitmap may be recycled afterwards. */
    public ImageNativeLibrary(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Resizes the held pixels to w x h, blending the four nearest source pixels per channel. */
    public void resize(int w, int h, ScaleMethod method) {
        // Column positions and weights are the same for every output row, so they are computed
        // once here rather than per pixel.
        int[] x0 = new int[w];
        int[] x1 = new int[w];
        float[] fx = new float[w];
        for (int x = 0; x < w; x++) {
            // Maps the centre of output column x onto source coordinates, clamped at 0 on the left
            // edge. Example: width 4 resized to w 2 gives sx 0.5 for x 0, a half-and-half blend of
            // columns 0 and 1, and sx 2.5 for x 1, blending columns 2 and 3.
            float sx = Math.max(0f, (x + 0.5f) * width / w - 0.5f);
            x0[x] = Math.min((int) sx, width - 1);
            // At the right edge x1 repeats x0, so no index leaves the row and the weight fx blends
            // a pixel with itself.
            x1[x] = Math.min(x0[x] + 1, width - 1);
            fx[x] = sx - x0[x];
        }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            float sy = Math.max(0f, (y + 0.5f) * height / h - 0.5f);
            int row0 = Math.min((int) sy, height - 1);
            int row1 = Math.min(row0 + 1, height - 1);
            float fy = sy - row0;
            // From here on the rows are offsets into the flat array.
            row0 *= width;
            row1 *= width;
            for (int x = 0; x < w; x++) {
                int a = pixels[row0 + x0[x]];
                int b = pixels[row0 + x1[x]];
                int c = pixels[row1 + x0[x]];
                int d = pixels[row1 + x1[x]];
                int argb = 0;
                // Shifts 0, 8, 16 and 24 take blue, green, red and alpha in turn, each blended
                // across on both rows and then down. The rounded result lies between the four
                // inputs, so it stays within 0-255 and never spills into the next channel.
                for (int shift = 0; shift < 32; shift += 8) {
                    float top = (a >>> shift & 0xff) + ((b >>> shift & 0xff) - (a >>> shift & 0xff)) * fx[x];
                    float bottom = (c >>> shift & 0xff) + ((d >>> shift & 0xff) - (c >>> shift & 0xff)) * fx[x];
                    argb |= Math.round(top + (bottom - top) * fy) << shift;
                }
                out[y * w + x] = argb;
            }
        }
        // The new array replaces the old before width and height change, leaving all three
        // consistent for getBitmap and for further resizes.
        pixels = out;
        width = w;
        height = h;
    }

    /** Returns a new ARGB_8888 bitmap of the held pixels. */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Converts an NV21 frame into ARGB ints in rgbBuffer (when given) with BT.601, and writes the
     * brightest points of the Y plane into out as x,y pixel pairs from index 0 (when given and
     * sampleStep > 0): every sampleStep-th pixel in both directions is sampled, local maxima with
     * luma >= 230 are kept, brightest first, at least width/16 pixels apart, up to out.length/2
     * points. Slots not written are left as they were.
     * The delay (ms) is the twinkle time of the star effect; the search does not depend on it.
     */
    public static void nv21ToRgbaNeon(byte[] nv21, int width, int height, int[] rgbBuffer, int[] out,
                                      int sampleStep, int delay) {
        if (rgbBuffer != null) {
            // NV21 stores the full Y plane first, then one interleaved V,U pair per 2x2 block. Row
            // j therefore reads chroma row j/2, which is width bytes long.
            int frameSize = width * height;
            for (int j = 0; j < height; j++) {
                int uvp = frameSize + (j >> 1) * width;
                int u = 0;
                int v = 0;
                for (int i = 0; i < width; i++) {
                    // Even columns fetch a new V then U pair, and the odd column after reuses it,
                    // since two pixels share one pair.
                    if ((i & 1) == 0) {
                        v = (nv21[uvp++] & 0xff) - 128;
                        u = (nv21[uvp++] & 0xff) - 128;
                    }
                    // Luma below 16 counts as black. The Y and chroma products carry 10 fraction
                    // bits, which the packing below drops.
                    int y = 1192 * Math.max(0, (nv21[j * width + i] & 0xff) - 16);
                    int r = clamp(y + 1634 * v);
                    int g = clamp(y - 833 * v - 400 * u);
                    int b = clamp(y + 2066 * u);
                    // r << 6 masked to bits 16-23 equals r >> 10 moved into the red byte; likewise
                    // g >> 2 gives green and b >> 10 gives blue. Alpha is always opaque.
                    rgbBuffer[j * width + i] = 0xff000000 | (r << 6 & 0xff0000) | (g >> 2 & 0xff00) | (b >> 10 & 0xff);
                }
            }
        }
        // The conversion above runs regardless of this check; a null out or a step of 0 or less
        // skips only the search.
        if (out == null || sampleStep <= 0) {
            return;
        }
        // Candidates as (luma << 32 | pixel index), so sorting orders them by brightness.
        long[] candidates = new long[(width / sampleStep + 1) * (height / sampleStep + 1)];
        int count = 0;
        for (int y = 0; y < height; y += sampleStep) {
            for (int x = 0; x < width; x += sampleStep) {
                int luma = nv21[y * width + x] & 0xff;
                // A plain threshold comes first, then the neighbour test. Neighbours of equal luma
                // do not disqualify a pixel, so every sampled pixel of a flat bright area passes
                // and the distance rule below thins them out.
                if (luma >= 230 && isLocalMax(nv21, width, height, x, y, sampleStep, luma)) {
                    // The index is never negative, so the OR sets only the low half and the (int)
                    // cast below recovers it.
                    candidates[count++] = (long) luma << 32 | (y * width + x);
                }
            }
        }
        // Sorts ascending by luma, then by index among equal luma. The loop below walks from the
        // end, so equal candidates are taken later rows first.
        Arrays.sort(candidates, 0, count);
        // The spacing in pixels scales with frame width, giving 40 for a 640-wide frame; distances
        // are compared squared so no root is needed.
        int minDist = width / 16;
        int found = 0;
        // Stops at out.length/2 points; an odd length leaves its last slot untouched.
        for (int c = count - 1; c >= 0 && found < out.length / 2; c--) {
            int index = (int) candidates[c];
            int x = index % width;
            int y = index / width;
            boolean far = true;
            // Checks only the points already accepted into out, so a candidate is dropped when it
            // lies closer than minDist to any brighter accepted one.
            for (int p = 0; p < found && far; p++) {
                int dx = out[2 * p] - x;
                int dy = out[2 * p + 1] - y;
                far = dx * dx + dy * dy >= minDist * minDist;
            }
            if (far) {
                out[2 * found] = x;
                out[2 * found + 1] = y;
                found++;
            }
        }
    }

    private static int clamp(int value) {
        // Keeps the fixed-point channel within 0 to 262143, which is 18 bits, so the 8 bits kept
        // by the shifts above never overflow into the neighbouring byte.
        return value < 0 ? 0 : Math.min(value, 262143);
    }

    /** True when no sampled neighbour (sampleStep away, 8 directions) is brighter than luma. */
    private static boolean isLocalMax(byte[] nv21, int width, int height, int x, int y, int step, int luma) {
        // Visits the 3x3 grid of sampled positions around (x, y), including (x, y) itself, which
        // never fails the strict comparison. Positions outside the frame are skipped, so edge and
        // corner pixels are judged on fewer neighbours.
        for (int ny = y - step; ny <= y + step; ny += step) {
            for (int nx = x - step; nx <= x + step; nx += step) {
                if (nx >= 0 && ny >= 0 && nx < width && ny < height && (nv21[ny * width + nx] & 0xff) > luma) {
                    return false;
                }
            }
        }
        return true;
    }
}
