/*
 * Test panel fragment: onCreateView builds a row of three buttons, one per action id, each
 * labelled with the current filter count. Every click passes the clicked button's id to the
 * listener. The screen must call setFilterController before the view is created and
 * setActionListener before a click, since both are used without checks.
 */
package com.cysavan.android.gpulumera.camera;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cysavan.android.gpulumera.filter.FilterController;
import com.kirakira.app.R;

/**
 * The filter test panel of the filter-test build: its buttons ask the screen to rebuild the filter controller.
 */
public class FilterTestFragment extends Fragment {
    public interface FilterTestListener {
        void onTestAction(int actionId);
    }

    /**
     * ACTIONS and LABELS are paired by position; each button takes the id of its action, and that
     * id is what the listener receives.
     */
    private static final int[] ACTIONS = {R.id.btn_filtertest_refresh, R.id.btn_filtertest2_delete, R.id.btn_filtertest2_delete_all};
    private static final String[] LABELS = {"Refresh", "Delete", "Delete all"};
    private FilterController filterController;
    private FilterTestListener listener;

    public void setFilterController(FilterController controller) {
        filterController = controller;
    }

    public void setActionListener(FilterTestListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(getActivity());
        for (int i = 0; i < ACTIONS.length; i++) {
            Button button = new Button(getActivity());
            button.setId(ACTIONS[i]);
            // The count is read once, when the view is created; with 12 filters the label reads
            // "Delete (12)". The labels do not follow later changes until the view is built again.
            button.setText(LABELS[i] + " (" + filterController.getFilters().size() + ")");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTestAction(v.getId());
                }
            });
            panel.addView(button);
        }
        return panel;
    }
}
