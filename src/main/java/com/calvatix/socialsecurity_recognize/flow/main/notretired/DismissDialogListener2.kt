/*
 * Gives AppDialog a button listener whose positive callback is empty and whose negative callback
 * closes the dialog.
 */
package com.calvatix.socialsecurity_recognize.flow.main.notretired

import android.content.DialogInterface
import android.view.View
import com.calvatix.socialsecurity.module_common.widget.AppDialog

class DismissDialogListener2 : AppDialog.ButtonActionListener {
    override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
    }

    override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
        // The listener holds no dialog of its own, so it acts on whichever dialog invokes it.
        dialogInterface.dismiss()
    }
}
