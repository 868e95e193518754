/*
 * Builds AlertDialogs whose button clicks all go through a DialogListener, which decides whether
 * the dialog closes. Every builder ends in DialogUtils.buildConfirmDialog. The many names in
 * DialogUtils are aliases for two shapes, with and without a negative button, and every dialog is
 * handed back unshown for the caller to show.
 */
package com.calvatix.socialsecurity.module_common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * The app's message dialogs: an optional title, a message, and one or two buttons.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    /**
     * Button clicks. Callers name the pair in three ways: the dialog calls onPositive and
     * onNegative, and each default passes the click on to the next name, so a listener overrides
     * whichever pair it uses.
     */
    public interface DialogListener {
        // View spelled out: Kotlin 1.2.71 can't resolve it through a Java import
        default void onPositive(DialogInterface dialog, android.view.View view) {
            // Overriding onPositive cuts the chain, and a click then no longer reaches
            // onPositiveClick or onConfirm.
            onPositiveClick(dialog, view);
        }

        default void onPositiveClick(DialogInterface dialog, android.view.View view) {
            onConfirm(dialog, view);
        }

        /**
         * End of the positive chain: a listener that overrides only onConfirm gets the click
         * through onPositive and then onPositiveClick. If nothing is overridden, a click does
         * nothing and the dialog stays open.
         */
        default void onConfirm(DialogInterface dialog, android.view.View view) {
        }

        default void onNegative(DialogInterface dialog, android.view.View view) {
            onNegativeClick(dialog, view);
        }

        default void onNegativeClick(DialogInterface dialog, android.view.View view) {
            onCancel(dialog, view);
        }

        /**
         * End of the negative chain, reached from onNegative through onNegativeClick. This
         * onCancel takes the view and is unrelated to the dialog's own cancel by the back key.
         */
        default void onCancel(DialogInterface dialog, android.view.View view) {
        }
    }

    /**
     * Adds nothing to DialogListener; alert takes it.
     */
    public interface OnDialogClickListener extends DialogListener {
    }

    /**
     * Receives just the dialog, for the one-button create below.
     */
    public interface OnButtonClickListener {
        void onClick(Dialog dialog);
    }

    public static AlertDialog create(Context context, CharSequence message, CharSequence positive,
                                     OnButtonClickListener listener) {
        return DialogUtils.createDialog(context, message, positive, new DialogListener() {
            @Override
            public void onPositive(DialogInterface dialog, View view) {
                // The positive button is the only one, so this is the only click to forward; the
                // listener must dismiss the dialog itself.
                listener.onClick((Dialog) dialog);
            }
        });
    }

    public static AlertDialog alert(Context context, CharSequence message, CharSequence title,
                                    CharSequence positive, OnDialogClickListener listener) {
        // A titled one-button dialog; the negative text is null, so there is no second button.
        return DialogUtils.buildConfirmDialog(context, title, message, positive, null, listener);
    }

    public static final class DialogUtils {
        private DialogUtils() {
        }

        /**
         * A null title or negative text leaves that part out. The buttons don't close the dialog
         * themselves: a click only goes to the listener, which dismisses it when it means to.
         * The dialog is returned unshown.
         */
        public static AlertDialog buildConfirmDialog(Context context, CharSequence title,
                                                     CharSequence message, CharSequence positive,
                                                     CharSequence negative, DialogListener listener) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positive, null)
                    .setNegativeButton(negative, null)
                    .create();
            // Builds the buttons now, so their clicks can be taken over before the dialog shows.
            dialog.create();
            // setOnClickListener replaces the button's own handler, which would otherwise close
            // the dialog after a click.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(v -> listener.onPositive(dialog, v));
            // Runs even with no negative text; that button is then hidden, so the listener gets no
            // negative clicks.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setOnClickListener(v -> listener.onNegative(dialog, v));
            return dialog;
        }

        public static AlertDialog createDialog(Context context, CharSequence message,
                                               CharSequence positive, CharSequence negative,
                                               DialogListener listener) {
            // Two buttons, no title.
            return buildConfirmDialog(context, null, message, positive, negative, listener);
        }

        public static AlertDialog createDialog(Context context, CharSequence message,
                                               CharSequence positive, DialogListener listener) {
            // One button, no title; this is the shape that most of the aliases below produce.
            return buildConfirmDialog(context, null, message, positive, null, listener);
        }

        // The same two dialogs under the other names callers use.

        public static AlertDialog showConfirmDialog(Context context, CharSequence message,
                                                    CharSequence positive, CharSequence negative,
                                                    DialogListener listener) {
            // Same two-button dialog as createDialog; it isn't shown here, so the caller still
            // calls show.
            return createDialog(context, message, positive, negative, listener);
        }

        public static AlertDialog buildDialog(Context context, CharSequence message,
                                              CharSequence positive, CharSequence negative,
                                              DialogListener listener) {
            // Two-button alias of createDialog.
            return createDialog(context, message, positive, negative, listener);
        }

        public static AlertDialog buildDialog(Context context, CharSequence message,
                                              CharSequence positive, DialogListener listener) {
            // One-button alias of createDialog.
            return createDialog(context, message, positive, listener);
        }

        public static AlertDialog showDialog(Context context, CharSequence message,
                                             CharSequence positive, DialogListener listener) {
            // Returns the dialog unshown; the caller must call show.
            return createDialog(context, message, positive, listener);
        }

        public static AlertDialog showAlertDialog(Context context, CharSequence message,
                                                  CharSequence positive, DialogListener listener) {
            // One-button alias; returns the dialog without showing it.
            return createDialog(context, message, positive, listener);
        }

        public static AlertDialog createTipDialog(Context context, CharSequence message,
                                                  CharSequence positive, DialogListener listener) {
            // One-button alias of createDialog.
            return createDialog(context, message, positive, listener);
        }

        public static AlertDialog buildTipDialog(Context context, CharSequence message,
                                                 CharSequence positive, DialogListener listener) {
            // One-button alias of createDialog.
            return createDialog(context, message, positive, listener);
        }

        public static AlertDialog buildMessageDialog(Context context, CharSequence message,
                                                     CharSequence positive, DialogListener listener) {
            // One-button alias of createDialog.
            return createDialog(context, message, positive, listener);
        }
    }
}
