/*
 * Holds a suspending click handler with an empty body, so any call has no effect.
 */
package com.calvatix.socialsecurity_recognize.flow.main.notretired

import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

// Click handler that does nothing.
class ButtonClickCoroutine {
    suspend fun runSuspended(scope: CoroutineScope, view: View?) {
    }
}
