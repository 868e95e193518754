/*
 * Sends clicks to FeedbackWebActivity's static onSheetClick handler with the BottomSheetDialog
 * captured at creation and the clicked view, holding no activity reference.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class FeedbackWebSheetClickListener implements View.OnClickListener {
    /**
     * Set once, so each sheet needs its own listener.
     */
    private final BottomSheetDialog dialog;

    private FeedbackWebSheetClickListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(BottomSheetDialog dialog) {
        return new FeedbackWebSheetClickListener(dialog);
    }

    @Override
    public void onClick(View v) {
        FeedbackWebActivity.onSheetClick(dialog, v);
    }
}
