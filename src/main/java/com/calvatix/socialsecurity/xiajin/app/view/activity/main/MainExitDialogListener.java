/*
 * Sends a dialog button click, with the dialog and button index, to MainActivity.onExitDialogClick
 * together with the MainActivity captured at creation.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.DialogInterface;

final class MainExitDialogListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    private MainExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new instance, unlike the shared dialog listeners, because this one holds
     * an activity.
     */
    public static DialogInterface.OnClickListener create(MainActivity activity) {
        return new MainExitDialogListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.onExitDialogClick(activity, dialog, which);
    }
}
