/*
 * Starts the capture activity for a result from either an activity or a support fragment, and
 * retargets the caller's own intent so its extras travel along.
 */
package com.calvatix.socialsecurity_recognize.audio

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import com.calvatix.socialsecurity_recognize.flow.collect.CollectActivity

/**
 * Opens face capture (CollectActivity) for request 211; the caller gets 2418 with the images, or
 * 8498 with a relative's result (recognizeStutas 0 recognised, 1 not).
 */
class RecognizeLauncher {
    /**
     * setClass changes the given intent and returns it, so the caller's Intent object now points
     * at CollectActivity.
     */
    fun launch(activity: Activity, intent: Intent) = activity.startActivityForResult(intent.setClass(activity, CollectActivity::class.java), REQUEST)

    /**
     * fragment.context!! throws when the fragment is not attached.
     */
    fun launch(fragment: Fragment, intent: Intent) = fragment.startActivityForResult(intent.setClass(fragment.context!!, CollectActivity::class.java), REQUEST)

    companion object {
        const val REQUEST = 211
    }
}
