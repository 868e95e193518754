/*
 * Forwards a dialog button click to the static SplashActivity.onServerChoiceConfirm, together with
 * the activity and preferences editor fixed at creation.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Dialog button listener that carries the activity and a preferences editor. This class never
 * commits the editor itself; it only passes it on to onServerChoiceConfirm.
 */
final class SplashServerConfirmListener implements DialogInterface.OnClickListener {
    private final SplashActivity activity;
    private final SharedPreferences.Editor editor;

    private SplashServerConfirmListener(SplashActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    public static DialogInterface.OnClickListener create(SplashActivity activity, SharedPreferences.Editor editor) {
        return new SplashServerConfirmListener(activity, editor);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // dialogInterface and i are passed through unchanged; for a standard button, i is a
        // DialogInterface.BUTTON_* constant, for example BUTTON_POSITIVE is -1.
        SplashActivity.onServerChoiceConfirm(this.activity, this.editor, dialogInterface, i);
    }
}
