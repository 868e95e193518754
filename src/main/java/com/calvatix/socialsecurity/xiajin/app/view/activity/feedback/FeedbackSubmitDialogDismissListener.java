/*
 * Passes clicks to FeedbackSubmitActivity's static onDialogDismiss handler with the
 * BottomSheetDialog captured at creation and the clicked view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class FeedbackSubmitDialogDismissListener implements View.OnClickListener {
    private final BottomSheetDialog dialog;

    private FeedbackSubmitDialogDismissListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(BottomSheetDialog dialog) {
        return new FeedbackSubmitDialogDismissListener(dialog);
    }

    @Override
    public void onClick(View v) {
        // Only the dialog and view reach the handler; this listener keeps no reference to any
        // activity.
        FeedbackSubmitActivity.onDialogDismiss(dialog, v);
    }
}
