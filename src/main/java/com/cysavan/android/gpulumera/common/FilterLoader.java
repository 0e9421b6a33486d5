/*
 * Parses the raw filter list into FilterInstance objects, one per line that is neither empty nor a
 * comment, in file order. The colour values of each line become a single ColorMatrix: the
 * saturation first, then the per-channel gains applied after it. A filter's index is its position
 * in the result, and its id is that position plus one.
 */
package com.cysavan.android.gpulumera.common;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.jpbrothers.android.filter.model.FilterInstance;
import com.kirakira.app.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the app's filter list, res/raw/filters.csv: one filter per line with its name, display name, category and
 * colour transform (red, green and blue gains, then saturation).
 */
public class FilterLoader {
    private static FilterLoader instance;
    private final Context context;

    private FilterLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FilterLoader getInstance(Context context) {
        if (instance == null) {
            instance = new FilterLoader(context);
        }
        return instance;
    }

    public List<FilterInstance> load() {
        List<FilterInstance> filters = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.filters), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines and lines starting with # are skipped and take no index.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // Fields by position: 0 name, 1 display name, 2 category, 3 to 5 the red, green
                // and blue gains, 6 saturation. A line with fewer than seven fields throws
                // ArrayIndexOutOfBoundsException, and a field that is not a number throws
                // NumberFormatException; either one ends the load.
                String[] f = line.split(",");
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(Float.parseFloat(f[6]));
                ColorMatrix gains = new ColorMatrix();
                gains.setScale(Float.parseFloat(f[3]), Float.parseFloat(f[4]), Float.parseFloat(f[5]), 1f);
                // postConcat applies the gains after the saturation: saturation 0 with gains 1.2,
                // 1, 1 gives gray with red raised by a fifth.
                matrix.postConcat(gains);
                int index = filters.size();
                // The third kept line, for example, gets index 2 and id 3.
                filters.add(new FilterInstance(index + 1, index, f[0], f[1], Integer.parseInt(f[2]), matrix));
            }
        } catch (IOException e) {
            // An unreadable file becomes an unchecked exception, so callers need no IOException
            // handling.
            throw new IllegalStateException("filter list unreadable", e);
        }
        return filters;
    }
}
