/*
 * A fragment that builds the filter panel in code: a horizontal scroll holding one row of text
 * items, with the ratio label first and then one item per filter in the controller's order. The
 * filter controller must be set before the view is created, because onCreateView reads the filter
 * list and applies the stored ratio; setCameraConfig called before then only stores the ratio.
 * Taps go back to the hosting CameraActivityBase for the ratio, or to the controller for a filter.
 * selectFilter, setControlsVisible and rotate work on the row, so they need the view to exist.
 */
package com.cysavan.android.gpulumera.camera;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysavan.android.gpulumera.common.fragment.BaseFragment;
import com.cysavan.android.gpulumera.filter.FilterController;
import com.jpbrothers.android.filter.beauty.BeautyFilter;
import com.jpbrothers.android.filter.model.FilterInstance;

/**
 * The filter panel: the picture ratio, then a row with every filter of the list, the current one marked; a tap on the
 * ratio asks the screen for the next ratio, a tap on a filter applies it and closes the panel.
 */
public class CameraControl extends BaseFragment {
    private FilterController filterController;
    private BeautyFilter beautyFilter;
    /**
     * Kept so that a view built later gets the ratio that was set before it.
     */
    private CameraActivityBase.CameraConfig cameraConfig = CameraActivityBase.CameraConfig.PIC_4X3;
    private float filterValue;
    private LinearLayout row;
    private TextView ratio;

    public void setFilterController(FilterController controller) {
        filterController = controller;
    }

    public void setBeautyFilter(BeautyFilter beautyFilter) {
        this.beautyFilter = beautyFilter;
    }

    /** Height of the preview area the panel sits in. */
    public void setFilterValue(float value) {
        filterValue = value;
    }

    /** A dark panel over a full-screen preview, a light one over the white bottom area. */
    public void setCameraConfig(CameraActivityBase.CameraConfig config) {
        cameraConfig = config;
        if (row != null) {
            // row's parent is the scroll view, so the whole panel changes color.
            ratio.setText(config == CameraActivityBase.CameraConfig.PIC_1X1 ? "1:1" : config == CameraActivityBase.CameraConfig.PIC_4X3 ? "4:3" : "Full");
            ((View) row.getParent()).setBackgroundColor(config == CameraActivityBase.CameraConfig.PIC_FULL ? 0x99000000 : 0xEEFFFFFF);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
        scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row = new LinearLayout(getActivity());
        scroll.addView(row);
        ratio = item();
        // The host must be a CameraActivityBase, or the cast throws.
        ratio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CameraActivityBase) getActivity()).changePictureRatio();
            }
        });
        for (final FilterInstance filter : filterController.getFilters()) {
            TextView item = item();
            item.setText(filter.getDisplayName());
            // The key is the tag that selectFilter matches; the ratio label carries no tag.
            item.setTag(filter.getFilterKey());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterController.setFilter(filter);
                    close();
                }
            });
        }
        // The smaller of a quarter of the area height and 200 dp: with 1440 at density 3, 360
        // beats 600.
        scroll.setMinimumHeight((int) Math.min(filterValue / 4, 200 * getResources().getDisplayMetrics().density));
        setCameraConfig(cameraConfig);
        return scroll;
    }

    private TextView item() {
        TextView item = new TextView(getActivity());
        item.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        // Each item is added as it is made, so the ratio label is child 0 and the filters follow
        // in list order.
        row.addView(item);
        return item;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (filterLoadListener != null) {
            filterLoadListener.onFilterLoaded();
        }
    }

    /** Marks the filter of that key as the current one. */
    public void selectFilter(String key, boolean scrollTo) {
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView item = (TextView) row.getChildAt(i);
            // The ratio label's null tag never matches, so it always gets the plain color.
            boolean current = key.equals(item.getTag());
            // The current item gets the fixed highlight color; the others are white over the dark
            // full-screen panel and dark gray over the light one.
            item.setTextColor(current ? 0xFFFF5A8C : cameraConfig == CameraActivityBase.CameraConfig.PIC_FULL ? Color.WHITE : Color.DKGRAY);
            if (current && scrollTo) {
                ((HorizontalScrollView) row.getParent()).smoothScrollTo(item.getLeft(), 0);
            }
        }
    }

    /** Shows or hides the filter row while another panel uses the space. */
    public void setControlsVisible(boolean visible, boolean animate) {
        // Only alpha changes, so the hidden row still takes its space and still receives taps.
        row.animate().alpha(visible ? 1 : 0).setDuration(animate ? 200 : 0).start();
    }

    public void rotate(int degrees, int duration) {
        for (int i = 0; i < row.getChildCount(); i++) {
            // Each item turns in place, so the row keeps its layout.
            row.getChildAt(i).animate().rotation(degrees).setDuration(duration).start();
        }
    }

    /** A back press while the panel is leaving is used up by it. */
    public boolean consumeBack() {
        return isClosing();
    }
}
