/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served by Maven Central).
 * request emits true at once when every permission is already granted; otherwise it asks the user
 * through a headless fragment and emits whether all were granted when the answer comes back.
 * Kotlin, not Java: Kotlin 1.2.71 can't call a Java source whose parameter is android.app.Activity.
 */
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.app.Fragment
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: Activity) {

    fun request(vararg permissions: String): Observable<Boolean> {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            return Observable.just(true)
        }
        val manager = activity.fragmentManager
        val fragment = manager.findFragmentByTag(TAG) as RequestFragment? ?: RequestFragment().also {
            manager.beginTransaction().add(it, TAG).commitAllowingStateLoss()
            manager.executePendingTransactions()
        }
        return fragment.request(permissions)
    }

    class RequestFragment : Fragment() {
        private var pending: PublishSubject<Boolean>? = null

        internal fun request(permissions: Array<out String>): Observable<Boolean> {
            val subject = PublishSubject.create<Boolean>()
            pending = subject
            // The permission dialog opens as soon as request is called, whereas the library asks
            // only once the Observable is subscribed; as a PublishSubject, this one drops the
            // answer for anyone who subscribes after it arrives.
            requestPermissions(permissions, REQUEST_CODE)
            return subject
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            val subject = pending ?: return
            if (requestCode != REQUEST_CODE) return
            subject.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            subject.onComplete()
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
