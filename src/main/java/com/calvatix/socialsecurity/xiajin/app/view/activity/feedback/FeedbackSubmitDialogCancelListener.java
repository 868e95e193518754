/*
 * Forwards a click to FeedbackSubmitActivity's static onDialogCancel handler with the dialog
 * captured at creation; no activity is held, so the handler gets only the dialog and the view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class FeedbackSubmitDialogCancelListener implements View.OnClickListener {
    private final BottomSheetDialog dialog;

    private FeedbackSubmitDialogCancelListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(BottomSheetDialog dialog) {
        return new FeedbackSubmitDialogCancelListener(dialog);
    }

    @Override
    public void onClick(View v) {
        FeedbackSubmitActivity.onDialogCancel(dialog, v);
    }
}
