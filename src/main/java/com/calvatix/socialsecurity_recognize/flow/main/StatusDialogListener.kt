/*
 * Button handler for an AppDialog: a negative click dismisses the dialog, and a positive click
 * does nothing.
 */
package com.calvatix.socialsecurity_recognize.flow.main

import android.content.DialogInterface
import android.view.View
import com.calvatix.socialsecurity.module_common.widget.AppDialog.ButtonActionListener

internal class StatusDialogListener : ButtonActionListener {
    override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
        dialogInterface.dismiss()
    }

    /**
     * Empty body: no action runs and no dismiss call is made here.
     */
    override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {}
}
