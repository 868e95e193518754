/*
 * Stand-in for network_wrapper's MessageDialogs (the library isn't served): a message dialog with
 * one button, and an input dialog whose confirm button hands the text field to the caller, which
 * decides whether to dismiss it.
 */
package com.coine.android_cancer.network_wrapper.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public final class MessageDialogs {

    public interface InputDialogCallback {
        void onInput(EditText editText, DialogInterface dialog, int which);
    }

    private MessageDialogs() {
    }

    public static AlertDialog show(Context context, String message) {
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }

    public static AlertDialog showMessage(Context context, String message) {
        return show(context, message);
    }

    public static AlertDialog showInputDialog(Context context, String title, String hint,
                                              InputDialogCallback onConfirm, DialogInterface.OnClickListener onCancel) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(editText)
                .setPositiveButton("确定", null).setNegativeButton("取消", onCancel).show();
        // Set after show so that a wrong entry leaves the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                v -> onConfirm.onInput(editText, dialog, DialogInterface.BUTTON_POSITIVE));
        return dialog;
    }
}
