package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.content.DialogInterface;
import android.widget.EditText;
import com.coine.android_cancer.network_wrapper.dialog.MessageDialogs;

/**
 * 输入框回调
 */
final class MyFragmentInputDialogCallback implements MessageDialogs.InputDialogCallback {

    private final MyFragment fragment;

    private MyFragmentInputDialogCallback(MyFragment fragment) {
        this.fragment = fragment;
    }

    public static MessageDialogs.InputDialogCallback create(MyFragment fragment) {
        return new MyFragmentInputDialogCallback(fragment);
    }

    @Override
    public void onInput(EditText view, DialogInterface dialog, int index) {
        // Passes the input field, dialog and index through in the order received; reading the text
        // is left to verifyDebugPassword.
        fragment.verifyDebugPassword(view, dialog);
    }
}
