/*
 * Implements AppDialog's button callbacks so that only the negative button does anything: it
 * closes the dialog.
 */
package com.calvatix.socialsecurity_recognize.flow.main.notretired

import android.content.DialogInterface
import android.view.View
import com.calvatix.socialsecurity.module_common.widget.AppDialog

class DismissDialogListener1 : AppDialog.ButtonActionListener {
    override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
    }

    override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
        // Uses the interface passed to the callback rather than a stored dialog, so the listener
        // keeps no state.
        dialogInterface.dismiss()
    }
}
