/*
 * Pairs a FeedbackSubmitActivity with the BottomSheetDialog it shows and, on click, passes both
 * plus the clicked view to the activity's static onDialogOther handler.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class FeedbackSubmitDialogOtherClickListener implements View.OnClickListener {
    private final FeedbackSubmitActivity activity;
    private final BottomSheetDialog dialog;

    private FeedbackSubmitDialogOtherClickListener(FeedbackSubmitActivity activity, BottomSheetDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(FeedbackSubmitActivity activity, BottomSheetDialog dialog) {
        return new FeedbackSubmitDialogOtherClickListener(activity, dialog);
    }

    @Override
    public void onClick(View v) {
        // Arguments are forwarded as captured, so a listener created with a null dialog passes
        // null on.
        FeedbackSubmitActivity.onDialogOther(activity, dialog, v);
    }
}
