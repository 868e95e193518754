package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class MainFragmentConfirmClickListener implements View.OnClickListener {
    private final MainFragment fragment;
    private final View view;
    private final AlertDialog dialog;

    private MainFragmentConfirmClickListener(MainFragment fragment, View view, AlertDialog dialog) {
        this.fragment = fragment;
        this.view = view;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(MainFragment fragment, View view, AlertDialog dialog) {
        return new MainFragmentConfirmClickListener(fragment, view, dialog);
    }

    @Override
    public void onClick(View v) {
        // Mirrors the dialog click listener but calls onConfirmDialogClick. The captured view and
        // dialog come before the clicked view v.
        fragment.onConfirmDialogClick(view, dialog, v);
    }
}
