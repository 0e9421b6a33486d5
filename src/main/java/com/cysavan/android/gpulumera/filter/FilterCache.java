/*
 * Lazily parses the filter list through FilterLoader on the first getFilters and returns that same
 * list object afterwards. release drops it, so the next getFilters parses the file again and
 * returns a new list. All three entry points are synchronized, so a release cannot interleave with
 * a load.
 */
package com.cysavan.android.gpulumera.filter;

import android.content.Context;

import com.cysavan.android.gpulumera.common.FilterLoader;
import com.jpbrothers.android.filter.model.FilterInstance;

import java.util.List;

/**
 * Keeps the parsed filter list for the whole process, so each screen reads the list file once.
 */
public class FilterCache {
    private static FilterCache instance;
    private final Context context;
    private List<FilterInstance> filters;

    private FilterCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FilterCache getInstance(Context context) {
        if (instance == null) {
            instance = new FilterCache(context);
        }
        return instance;
    }

    public synchronized List<FilterInstance> getFilters() {
        if (filters == null) {
            filters = FilterLoader.getInstance(context).load();
        }
        return filters;
    }

    /** Drops the list; the next reader parses the file again. */
    public synchronized void release() {
        filters = null;
    }
}
