/*
 * Connects an Android dialog click to a static handler on MainActivity and supplies the activity
 * captured at creation, because the dialog callback carries none.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.DialogInterface;

/**
 * Forwards a dialog button click, with the dialog and button index, to
 * MainActivity.onSetPasswordClick for the held activity.
 */
final class MainSetPasswordDialogListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    private MainSetPasswordDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(MainActivity activity) {
        return new MainSetPasswordDialogListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is passed through unchanged; for a standard button it is a
        // DialogInterface.BUTTON_* constant, for example BUTTON_POSITIVE is -1.
        MainActivity.onSetPasswordClick(activity, dialog, which);
    }
}
