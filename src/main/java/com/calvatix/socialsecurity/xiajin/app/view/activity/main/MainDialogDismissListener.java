/*
 * A dialog button handler with no state that passes the dialog and the pressed button index to
 * MainActivity.onDialogDismissClick.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.DialogInterface;

final class MainDialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * Created once when the class loads, and getInstance hands this same object to every caller.
     */
    private static final MainDialogDismissListener INSTANCE = new MainDialogDismissListener();

    private MainDialogDismissListener() {}

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.onDialogDismissClick(dialog, which);
    }
}
