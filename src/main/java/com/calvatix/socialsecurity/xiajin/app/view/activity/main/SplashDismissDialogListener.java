/*
 * Forwards the dialog and the index of the clicked button unchanged to
 * SplashActivity.dismissSplashDialog, through one shared instance.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.DialogInterface;

final class SplashDismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * Created once when the class loads; it holds no state, so every caller of getInstance gets
     * this same listener.
     */
    private static final SplashDismissDialogListener INSTANCE = new SplashDismissDialogListener();

    private SplashDismissDialogListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SplashActivity.dismissSplashDialog(dialogInterface, i);
    }
}
