/*
 * Wraps an AlertDialog given at construction in a suspending click handler.
 */
package com.calvatix.socialsecurity_recognize.flow.main.notretired

import android.support.v7.app.AlertDialog
import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

// Click handler that closes the given dialog.
class DismissClickCoroutine(private val dialog: AlertDialog) {
    suspend fun runSuspended(scope: CoroutineScope, view: View?) {
        // Scope and view are ignored; each call only dismisses the stored dialog.
        dialog.dismiss()
    }
}
