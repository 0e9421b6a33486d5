/*
 * Process-wide filter state for the camera preview. It starts from FilterCache's list and the
 * filter saved for the last beauty category, and setFilter and the next and previous calls move
 * through the list. Every change that alters the picture ends in notifyChanged. notifyChanged
 * builds a FilterGroup of the current filter, the optional beauty filter and the exposure matrix,
 * adds the star PointEffect when it is on, and passes the result to the single listener. Nothing
 * is sent while there is no listener, while the preview is disabled or while the list is empty;
 * release removes the listener.
 */
package com.cysavan.android.gpulumera.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jpbrothers.android.engine.effect.PointEffect;
import com.jpbrothers.android.engine.filter.BasicFilter;
import com.jpbrothers.android.engine.filter.FilterGroup;
import com.jpbrothers.android.engine.shader.GLShader;
import com.jpbrothers.android.filter.beauty.BeautyFilter;
import com.jpbrothers.android.filter.core.FilterRenderer;
import com.jpbrothers.android.filter.engine.FilterEngine;
import com.jpbrothers.android.filter.manager.FilterManager;
import com.jpbrothers.android.filter.model.FilterInstance;
import com.jpbrothers.android.filter.switcher.FilterSwitcher;
import com.jpbrothers.base.util.log.AppLog;

import java.util.Collections;
import java.util.List;

/**
 * Owns the filter list and the current filter, and builds the shader the preview is drawn with: the current filter,
 * then the beauty filter and the exposure, with the star points when the star effect is on. Each change is handed to
 * the listener as a new shader.
 */
public class FilterController {
    /**
     * Preference keys indexed by the stored category number, 0 to 2.
     */
    private static final String[] CATEGORY_KEYS = {"lastBeautyFilterNameClassic", "lastBeautyFilterNameSelfie", "lastBeautyFilterNameUnique"};
    private static FilterController instance;

    private final Context context;
    /**
     * Bound to the main looper, so readyListener is called on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PointEffect pointEffect = new PointEffect();
    /**
     * setBrightness rewrites this filter's matrix in place, so every group built afterwards shares
     * the same exposure filter.
     */
    private final BasicFilter exposure = new BasicFilter();
    private List<FilterInstance> filters;
    private int index;
    private BeautyFilter beautyFilter;
    private boolean starEnabled;
    private boolean previewEnabled = true;
    private FilterManager.OnFilterChangeListener listener;
    private FilterRenderer.ReadyListener readyListener;
    private FilterRenderer.RenderState state = FilterRenderer.RenderState.NONE;
    private FilterSwitcher.Trigger trigger;

    private FilterController(Context context) {
        this.context = context.getApplicationContext();
        filters = FilterCache.getInstance(context).getFilters();
        // The saved filter is restored only at creation; reloadFilters later keeps the selection
        // by name.
        index = lastUsedIndex();
    }

    public static synchronized FilterController getInstance(Context context) {
        if (instance == null) {
            instance = new FilterController(context);
        }
        return instance;
    }

    public static synchronized void destroy(Context context) {
        // With the instance dropped, the next getInstance reads the list and the saved filter
        // again.
        instance = null;
    }

    /** The filter saved for the last category used, or the first one. */
    private int lastUsedIndex() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default of -1 means no category is stored, which ends at index 0.
        int category = prefs.getInt("BEAUTY_FILTER_CATE_MODE", -1);
        if (category >= 0 && category < CATEGORY_KEYS.length) {
            String name = prefs.getString(CATEGORY_KEYS[category], null);
            for (FilterInstance filter : filters) {
                // A missing key gives a null name, which never equals a filter's name, so the
                // result is 0. getIndex equals the list position because FilterLoader numbers
                // filters that way.
                if (filter.getName().equals(name)) {
                    return filter.getIndex();
                }
            }
        }
        return 0;
    }

    public List<FilterInstance> getFilters() {
        return filters;
    }

    public FilterInstance getCurrentFilter() {
        // Null for an empty list; otherwise index must lie between 0 and size - 1.
        return filters.isEmpty() ? null : filters.get(index);
    }

    public int getFilterIndex() {
        return index;
    }

    public boolean containsId(Integer id) {
        for (FilterInstance filter : filters) {
            if (filter.getId() == id) {
                return true;
            }
        }
        return false;
    }

    public void setFilterIndex(Integer filterIndex) {
        // Sets the index without telling the listener, so the preview keeps its shader until the
        // next change.
        index = filterIndex;
    }

    public void setFilter(FilterInstance filter) {
        index = filters.indexOf(filter);
        notifyChanged(false);
    }

    public void showNextFilter(boolean animate) {
        // Wraps around: with 10 filters, index 9 goes to 0.
        index = (index + 1) % filters.size();
        notifyChanged(false);
    }

    public void showPreviousFilter(boolean animate) {
        // Adding size keeps the value from going negative before the %: index 0 of 10 gives (0 - 1
        // + 10) % 10 = 9.
        index = (index - 1 + filters.size()) % filters.size();
        notifyChanged(false);
    }

    public void setTrigger(FilterSwitcher.Trigger trigger) {
        this.trigger = trigger;
    }

    /** The selection in effect when a picture is taken. */
    public void commitSelection() {
        // Logs the current filter's name and the last trigger set, so the list must not be empty
        // here.
        AppLog.info("filter committed: " + getCurrentFilter().getName() + " by " + trigger);
    }

    public void notifyAction(FilterEngine.Action action) {
        if (listener != null) {
            // Any action only asks the listener to render again; the action itself is not
            // examined.
            listener.onRenderRequested();
        }
    }

    public void setFilterChangeListener(FilterManager.OnFilterChangeListener listener) {
        this.listener = listener;
    }

    public void removeListener(FilterManager.OnFilterChangeListener listener) {
        // Only the listener currently registered is cleared, so an earlier owner cannot remove a
        // newer one.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** The stand-in renderer is ready as soon as someone waits for it. */
    public void setReadyListener(final FilterRenderer.ReadyListener readyListener) {
        this.readyListener = readyListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is posted, so it runs after this call returns. If another listener
                // was set in between, or release cleared this one, the old listener is not called.
                if (FilterController.this.readyListener == readyListener) {
                    readyListener.onReady();
                }
            }
        });
    }

    public FilterRenderer.RenderState getState() {
        return state;
    }

    public void setState(FilterRenderer.RenderState state) {
        this.state = state;
    }

    /** Hands the current shader to the listener again, without showing the filter's name. */
    public void refresh(boolean force, boolean render) {
        // The render state is set to START before the shader is handed out; the change goes out
        // silent.
        state = FilterRenderer.RenderState.START;
        notifyChanged(true);
    }

    public void release(boolean keepFilters, boolean clearListeners) {
        // Resets the render state and forgets both listeners; the filter list and the selection
        // stay.
        state = FilterRenderer.RenderState.NONE;
        listener = null;
        readyListener = null;
    }

    /** Reads the list again, keeping the current filter when it is still there. */
    public void reloadFilters() {
        String current = getCurrentFilter() == null ? null : getCurrentFilter().getName();
        // Released first, so getFilters parses the file again instead of returning the cached
        // list.
        FilterCache.getInstance(context).release();
        filters = FilterCache.getInstance(context).getFilters();
        // Falls back to the first filter when the old name is gone or the list was empty.
        index = 0;
        for (FilterInstance filter : filters) {
            if (filter.getName().equals(current)) {
                index = filter.getIndex();
            }
        }
    }

    public void setBeautyFilter(BeautyFilter beautyFilter) {
        this.beautyFilter = beautyFilter;
        notifyChanged(true);
    }

    /** Exposure from the bar, 0 to 100 with 50 as unchanged. */
    public void setBrightness(int progress) {
        // The bar maps from 0..100 to offsets from -125 to 125: progress 70 gives (70 - 50) * 2.5
        // = 50, and progress 50 gives 0.
        float offset = (progress - 50) * 2.5f;
        // The 20 values form 4 rows of 5. The colour part is the identity, and the same offset
        // sits in the fifth column of the first three rows.
        exposure.getMatrix().set(new float[]{1, 0, 0, 0, offset, 0, 1, 0, 0, offset, 0, 0, 1, 0, offset, 0, 0, 0, 1, 0});
        notifyChanged(true);
    }

    public void setStarEnabled(boolean enabled) {
        starEnabled = enabled;
        if (!enabled) {
            // The touch points are cleared when the effect is switched off, so earlier stars do
            // not return when it is switched on again.
            pointEffect.setTouchPoints(Collections.<PointF>emptyList());
        }
        notifyChanged(true);
    }

    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    /** The renderer draws the whole frame whatever the ratio; the square crop is made when the picture is taken. */
    public void setSquareMode(boolean square) {
        AppLog.info("filter square mode " + square);
    }

    public void setFilterPanelOpen(boolean open) {
        AppLog.info("filter panel open " + open);
    }

    public PointEffect getPointEffect() {
        return pointEffect;
    }

    private void notifyChanged(boolean silent) {
        // Each guard drops the change rather than queueing it. The group is rebuilt from scratch
        // each time, so the next change sent after the guards clear carries the whole current
        // state.
        if (listener == null || !previewEnabled || filters.isEmpty()) {
            return;
        }
        // When a beauty filter is set, it is placed between the current filter and the exposure.
        FilterGroup group = beautyFilter == null
                ? new FilterGroup(getCurrentFilter().getFilter(), exposure)
                : new FilterGroup(getCurrentFilter().getFilter(), beautyFilter, exposure);
        // silent is passed through: setFilter and the next and previous moves send false, and
        // every other change sends true.
        listener.onFilterChanged(new GLShader(group, starEnabled ? pointEffect : null), getCurrentFilter(), silent);
    }
}
