/*
 * Builds one-button dialogs through DialogHelper; they come back unshown and have no negative
 * button. ButtonActionListener lets callers implement its own pair of names in place of
 * DialogListener's chain.
 */
package com.calvatix.socialsecurity.module_common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * A one-button message dialog (DialogHelper.DialogUtils.createDialog) under the names the
 * authentication screens use.
 */
public final class AppDialog {
    private AppDialog() {
    }

    /**
     * Button clicks under the names the recognize screens use.
     */
    public interface ButtonActionListener extends DialogHelper.DialogListener {
        // View spelled out: Kotlin 1.2.71 can't resolve it through a Java import
        void onPositiveButtonClick(DialogInterface dialog, android.view.View view);

        void onNegativeButtonClick(DialogInterface dialog, android.view.View view);

        /**
         * These defaults bypass DialogListener's chain, so a click doesn't reach onPositiveClick
         * or onConfirm. Both named methods must be written, since neither has a default.
         */
        @Override
        default void onPositive(DialogInterface dialog, android.view.View view) {
            onPositiveButtonClick(dialog, view);
        }

        @Override
        default void onNegative(DialogInterface dialog, android.view.View view) {
            onNegativeButtonClick(dialog, view);
        }
    }

    public static AlertDialog create(Context context, CharSequence message, CharSequence positive,
                                     DialogHelper.DialogListener listener) {
        return DialogHelper.DialogUtils.createDialog(context, message, positive, listener);
    }

    public static AlertDialog createConfirmDialog(Context context, CharSequence message,
                                                  CharSequence positive,
                                                  DialogHelper.DialogListener listener) {
        // Same dialog as create; the listener must dismiss it, because the button doesn't.
        return create(context, message, positive, listener);
    }
}
