package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.DialogInterface;

/**
 * Forwards a dialog button click, with the dialog and button index, to
 * MainActivity.onCancelDialogClick for the held activity.
 */
final class MainCancelDialogListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    private MainCancelDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(MainActivity activity) {
        return new MainCancelDialogListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.onCancelDialogClick(activity, dialog, which);
    }
}
