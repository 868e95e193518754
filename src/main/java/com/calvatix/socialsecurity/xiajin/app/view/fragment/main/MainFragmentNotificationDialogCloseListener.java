/*
 * Click listener for a notification dialog. It calls the fragment's close handler with the view
 * and dialog fixed at creation, then the clicked view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class MainFragmentNotificationDialogCloseListener implements View.OnClickListener {
    private final MainFragment fragment;
    /**
     * Captured when the dialog is built, and may differ from the view that onClick receives.
     */
    private final View view;
    private final AlertDialog dialog;

    private MainFragmentNotificationDialogCloseListener(MainFragment fragment, View view, AlertDialog dialog) {
        this.fragment = fragment;
        this.view = view;
        this.dialog = dialog;
    }

    /**
     * Each dialog needs its own listener, because the view and dialog are fixed at this point and
     * cannot change later.
     */
    public static View.OnClickListener create(MainFragment fragment, View view, AlertDialog dialog) {
        return new MainFragmentNotificationDialogCloseListener(fragment, view, dialog);
    }

    @Override
    public void onClick(View v) {
        // Mirrors the message dialog's close listener but calls onNotificationDialogClose. The
        // captured view and dialog come before the clicked view v.
        fragment.onNotificationDialogClose(view, dialog, v);
    }
}
