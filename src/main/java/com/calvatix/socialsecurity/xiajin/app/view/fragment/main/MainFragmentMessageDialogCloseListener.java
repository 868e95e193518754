/*
 * Click listener for a message dialog. It calls the fragment's onMessageDialogClose with the view
 * and dialog fixed at creation, followed by the clicked view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class MainFragmentMessageDialogCloseListener implements View.OnClickListener {
    private final MainFragment fragment;
    /**
     * View and dialog are captured when the dialog is built. onClick passes them first, then the
     * clicked view v, which may differ.
     */
    private final View view;
    /**
     * The dialog and the fragment stay referenced for as long as some view holds this listener.
     */
    private final AlertDialog dialog;

    private MainFragmentMessageDialogCloseListener(MainFragment fragment, View view, AlertDialog dialog) {
        this.fragment = fragment;
        this.view = view;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(MainFragment fragment, View view, AlertDialog dialog) {
        return new MainFragmentMessageDialogCloseListener(fragment, view, dialog);
    }

    @Override
    public void onClick(View v) {
        fragment.onMessageDialogClose(view, dialog, v);
    }
}
