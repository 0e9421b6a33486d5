/*
 * Builds the app's exit confirmation as a DialogFragment. Builder collects the message and the
 * listener, and build copies both into a new dialog. onCreateDialog turns them into an AlertDialog
 * whose three buttons all report to that one listener. Set the listener before any button can be
 * pressed, because the click handler calls it without a check.
 */
package com.cysavan.android.gpulumera.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.kirakira.app.R;

/**
 * The exit dialog: a message with cancel, exit and remove-ad buttons.
 */
public class CameraDialog extends DialogFragment {
    public enum ButtonType {
        TWO_BUTTON
    }

    public interface OnButtonClickListener {
        void onCancelClick(CameraDialog dialog);

        void onExitClick(CameraDialog dialog);

        void onRemoveAdClick(CameraDialog dialog);
    }

    /**
     * Collects the settings for a dialog; build copies the message and listener into a new
     * fragment each time it is called.
     */
    public static class Builder {
        private final String message;
        private ButtonType buttonType;
        private OnButtonClickListener listener;

        public Builder(String message) {
            this.message = message;
        }

        public Builder setButtonType(ButtonType type) {
            buttonType = type;
            return this;
        }

        public Builder setListener(OnButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public CameraDialog build() {
            CameraDialog dialog = new CameraDialog();
            dialog.message = message;
            dialog.listener = listener;
            return dialog;
        }
    }

    private String message;
    private OnButtonClickListener listener;

    /** Cancel and exit are the two buttons; removing the ads is offered beside them. */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // One handler serves all three buttons and tells them apart by the which code that
        // AlertDialog passes in.
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    listener.onCancelClick(CameraDialog.this);
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    listener.onExitClick(CameraDialog.this);
                } else {
                    listener.onRemoveAdClick(CameraDialog.this);
                }
            }
        };
        // Negative maps to cancel, positive to exit and neutral to remove ad, matching the checks
        // in the handler above.
        return new AlertDialog.Builder(getActivity()).setMessage(message)
                .setNegativeButton(R.string.dialog_cancel, click)
                .setPositiveButton(R.string.dialog_exit, click)
                .setNeutralButton(R.string.dialog_remove_ad, click)
                .create();
    }
}
