/*
 * Calls FeedbackSubmitActivity's static onDialogConfirm handler with the BottomSheetDialog given
 * at creation and the clicked view, without holding any activity reference.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class FeedbackSubmitDialogConfirmListener implements View.OnClickListener {
    /**
     * Final, so each dialog shown needs its own listener.
     */
    private final BottomSheetDialog dialog;

    private FeedbackSubmitDialogConfirmListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(BottomSheetDialog dialog) {
        return new FeedbackSubmitDialogConfirmListener(dialog);
    }

    @Override
    public void onClick(View v) {
        FeedbackSubmitActivity.onDialogConfirm(dialog, v);
    }
}
