/*
 * Binds a click to both the FeedbackSubmitActivity and the BottomSheetDialog it was created with,
 * then calls the activity's static onDialogAction handler with both plus the clicked view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class FeedbackSubmitDialogActionClickListener implements View.OnClickListener {
    private final FeedbackSubmitActivity activity;
    /**
     * Fixed at creation, so the handler always receives this dialog even if the activity later
     * shows another.
     */
    private final BottomSheetDialog dialog;

    private FeedbackSubmitDialogActionClickListener(FeedbackSubmitActivity activity, BottomSheetDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(FeedbackSubmitActivity activity, BottomSheetDialog dialog) {
        return new FeedbackSubmitDialogActionClickListener(activity, dialog);
    }

    @Override
    public void onClick(View v) {
        FeedbackSubmitActivity.onDialogAction(activity, dialog, v);
    }
}
