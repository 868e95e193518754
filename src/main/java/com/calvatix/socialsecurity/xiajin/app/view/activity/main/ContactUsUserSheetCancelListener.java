/*
 * Turns a click on a bottom sheet control into a call to the static
 * ContactUsActivity.onUserSheetCancel, passing the sheet fixed when the listener was created.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

/**
 * Holds the bottom sheet, not an activity. The sheet and the clicked view go to
 * ContactUsActivity.onUserSheetCancel.
 */
final class ContactUsUserSheetCancelListener implements View.OnClickListener {
    private final BottomSheetDialog dialog;

    private ContactUsUserSheetCancelListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(BottomSheetDialog dialog) {
        return new ContactUsUserSheetCancelListener(dialog);
    }

    @Override
    public void onClick(View v) {
        // The same dialog reference is passed on every click, and nothing is cleared after the
        // first.
        ContactUsActivity.onUserSheetCancel(dialog, v);
    }
}
