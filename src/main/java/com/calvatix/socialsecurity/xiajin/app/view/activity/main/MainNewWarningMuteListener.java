package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.calvatix.socialsecurity.xiajin.app.bean.WarningMessage;

/**
 * Captures a SharedPreferences editor and the warning message when the dialog is built. It passes
 * both, with the click, to MainActivity.muteWarning. This class itself writes nothing to the
 * editor.
 */
final class MainNewWarningMuteListener implements DialogInterface.OnClickListener {
    private final SharedPreferences.Editor editor;
    private final WarningMessage message;

    private MainNewWarningMuteListener(SharedPreferences.Editor editor, WarningMessage message) {
        this.editor = editor;
        this.message = message;
    }

    public static DialogInterface.OnClickListener create(SharedPreferences.Editor editor, WarningMessage message) {
        return new MainNewWarningMuteListener(editor, message);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.muteWarning(editor, message, dialog, which);
    }
}
