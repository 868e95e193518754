/*
 * A dialog click handler that holds no activity reference and passes the dialog and the pressed
 * button index straight through.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.DialogInterface;

/**
 * Stateless, so one shared instance serves every dialog. Clicks go to
 * SplashActivity.dismissSplashDialog.
 */
final class SplashDismissListener implements DialogInterface.OnClickListener {
    /**
     * Built once when the class loads, so getInstance never returns null and every caller gets the
     * same object.
     */
    private static final SplashDismissListener INSTANCE = new SplashDismissListener();

    private SplashDismissListener() {}

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SplashActivity.dismissSplashDialog(dialog, which);
    }
}
