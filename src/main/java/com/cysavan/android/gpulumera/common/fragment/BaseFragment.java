/*
 * Base class for panels shown over the camera screen; it reports each panel's show and hide steps
 * to optional listeners. onStart sends onShowStarted and then onShown at once. close sends
 * onHideStarted, removes the fragment, then calls onClose and onHidden in that order. The closing
 * flag lets close run at most once per instance and is what isOpening and isClosing read.
 */
package com.cysavan.android.gpulumera.common.fragment;

import android.app.Fragment;

/**
 * A panel shown over the camera screen, with the listeners the screen follows it by.
 */
public class BaseFragment extends Fragment {
    public interface OnCloseListener {
        void onClose();
    }

    public interface OnPanelListener {
        void onShown();

        void onShowStarted();

        void onHidden();

        void onHideStarted();

        void onExpanded();

        void onCollapsed();
    }

    public interface OnFilterLoadListener {
        void onFilterLoaded();
    }

    protected OnCloseListener closeListener;
    protected OnPanelListener panelListener;
    protected OnFilterLoadListener filterLoadListener;
    private boolean closing;

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setPanelListener(OnPanelListener listener) {
        panelListener = listener;
    }

    public void setOnFilterLoadListener(OnFilterLoadListener listener) {
        filterLoadListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both show events fire together in onStart, so a listener sees no gap between the start
        // and the end of showing.
        if (panelListener != null) {
            panelListener.onShowStarted();
            panelListener.onShown();
        }
    }

    public boolean isOpening() {
        // A panel counts as opening while it is not yet resumed and not closing; a resumed panel
        // is neither opening nor closing.
        return !isResumed() && !closing;
    }

    public boolean isClosing() {
        return closing;
    }

    /** Takes the panel away and tells the listeners. */
    public void close() {
        // Skipped when the panel is already closing or has no fragment manager; in the second case
        // closing stays false and no listener is told.
        if (closing || getFragmentManager() == null) {
            return;
        }
        closing = true;
        if (panelListener != null) {
            panelListener.onHideStarted();
        }
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (closeListener != null) {
            closeListener.onClose();
        }
        if (panelListener != null) {
            panelListener.onHidden();
        }
    }
}
