/*
 * Forwards clicks to FeedbackWebActivity's static onDialogClick handler with the BottomSheetDialog
 * captured at creation and the clicked view; it holds only the dialog, no activity.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class FeedbackWebDialogClickListener implements View.OnClickListener {
    private final BottomSheetDialog dialog;

    private FeedbackWebDialogClickListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(BottomSheetDialog dialog) {
        return new FeedbackWebDialogClickListener(dialog);
    }

    @Override
    public void onClick(View v) {
        FeedbackWebActivity.onDialogClick(dialog, v);
    }
}
