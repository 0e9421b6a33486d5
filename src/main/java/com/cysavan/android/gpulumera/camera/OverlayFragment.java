/*
 * Panel that lists every filter series with the display names of its filters, and holds the flag
 * that says whether the series are new. checkUpdate reads that flag from preferences into the
 * static hasUpdate and reports it to the listener. onCreateView builds a padded TextView that
 * closes the panel when tapped and fills it through refresh. refresh matches each filter's
 * category number to the position of a series name in the resources.
 */
package com.cysavan.android.gpulumera.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavan.android.gpulumera.common.fragment.BaseFragment;
import com.cysavan.android.gpulumera.filter.FilterCache;
import com.jpbrothers.android.filter.model.FilterInstance;
import com.kirakira.app.R;

/**
 * The series panel: the filter series of the app, each with its filters. It counts as new until the user has opened
 * it once ("seriesUpdate").
 */
public class OverlayFragment extends BaseFragment {
    public interface UpdateListener {
        void onUpdateChecked(boolean isUpdate);

        void onError(String e);
    }

    /**
     * Static, so every caller sees the value read by the last checkUpdate.
     */
    public static boolean hasUpdate;
    private TextView text;

    public static void checkUpdate(Context context, SharedPreferences preferences, UpdateListener listener) {
        // Defaults to true, so a missing seriesUpdate key counts as new.
        hasUpdate = preferences.getBoolean("seriesUpdate", true);
        listener.onUpdateChecked(hasUpdate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = new TextView(getActivity());
        text.setBackgroundColor(0xEEFFFFFF);
        // 16 dp turned into pixels with the display density; at density 2 this gives 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        refresh();
        return text;
    }

    /** Lists the series again. */
    public void refresh() {
        // There is no view to fill before onCreateView, so the call does nothing then.
        if (text == null) {
            return;
        }
        String[] series = getResources().getStringArray(R.array.filter_series);
        StringBuilder list = new StringBuilder();
        for (int category = 0; category < series.length; category++) {
            list.append(series[category]).append(':');
            for (FilterInstance filter : FilterCache.getInstance(getActivity()).getFilters()) {
                // Category numbers are positions in the series array, and a filter whose category
                // lies outside it appears under no series. With series A and B, filter x in
                // category 0 and y in category 1, the text reads "A: x", a newline, then "B: y".
                if (filter.getCategory() == category) {
                    list.append(' ').append(filter.getDisplayName());
                }
            }
            list.append('\n');
        }
        // trim removes the newline left after the last series.
        text.setText(list.toString().trim());
    }
}
