/*
 * A dialog button handler with no state that passes the dialog and the pressed button index to
 * MainActivity.onDialogNoopClick.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.DialogInterface;

final class MainDialogNoopListener implements DialogInterface.OnClickListener {
    /**
     * Built eagerly at class load, so getInstance never returns null and all callers share it.
     */
    private static final MainDialogNoopListener INSTANCE = new MainDialogNoopListener();

    private MainDialogNoopListener() {}

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.onDialogNoopClick(dialog, which);
    }
}
