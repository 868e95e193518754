/*
 * Holds extension helpers that request camera permission and, once it is granted, start
 * recognition through RecognizeLauncher with the capture settings packed into an Intent; a refusal
 * shows a toast. The Activity and Fragment versions build the same extras, and startRecognize maps
 * its own parameter names onto the Fragment version. friendlyTime formats a count of seconds as
 * hours, minutes and seconds.
 */
package com.calvatix.socialsecurity_recognize

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import com.calvatix.socialsecurity_recognize.audio.RecognizeLauncher
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.toast

/**
 * 启动摄像头拍照
 */
fun Activity.startCamera(operationType: Int = RecognizeConfig.operationCollect, authType: Int = RecognizeConfig.clientRecognize, isBack: Boolean = false, needImageCount: Int = 1, extras: Intent = Intent()) {
    // A finishing activity gets no permission request and nothing is launched.
    if (!isFinishing) {
        // The result arrives asynchronously, so launch happens only inside the granted branch.
        RxPermissions(this).request("android.permission.CAMERA").subscribe { granted ->
            if (granted) {
                val intent = with(Intent()) {
                    putExtra("isBack", isBack)
                            .putExtra("needImageCount", needImageCount)
                            .putExtra("authType", authType)
                            .putExtra("operationType", operationType)
                    this
                }
                // Caller extras are copied last, so they override the defaults; extras holding
                // "needImageCount" = 3 replace the default 1.
                intent.putExtras(extras)
                RecognizeLauncher().launch(this, intent)
            } else {
                toast("需要相机权限")
            }
        }
    }
}

/**
 * 启动摄像头拍照
 */
fun Fragment.startCamera(operationType: Int = RecognizeConfig.operationCollect, authType: Int = RecognizeConfig.clientRecognize, isBack: Boolean = false, needImageCount: Int = 1, extras: Intent = Intent()) {
    // If there is no activity or it is finishing, the call does nothing.
    if (activity != null && !activity!!.isFinishing) {
        RxPermissions(activity!!).request("android.permission.CAMERA").subscribe { granted ->
            if (granted) {
                val intent = with(Intent()) {
                    putExtra("isBack", isBack)
                            .putExtra("needImageCount", needImageCount)
                            .putExtra("authType", authType)
                            .putExtra("operationType", operationType)
                    this
                }
                intent.putExtras(extras)
                // This passes the fragment itself, not its activity, to the launcher.
                RecognizeLauncher().launch(this, intent)
            } else {
                // The safe call covers the fragment losing its activity before the permission
                // result arrives.
                activity?.toast("需要相机权限")
            }
        }
    }
}

/**
 * 格式化时间
 */
fun friendlyTime(time: Long?) :String{
    if(time == null) {
        return "—"
    } else {
        val hour = time / 3600
        // hour * 60 * 60 is the number of seconds in whole hours. For 3725 this gives hour 1,
        // minutes (3725 - 3600) / 60 = 2 and seconds 5, so the result is "01小时02分钟05秒".
        val minutes = (time -(hour * 60) * 60) / 60
        val seconds = time - (hour * 60) * 60 - (minutes * 60)
        // Values under 10 get a leading zero, and values of 10 or more print in full, so 100 hours
        // shows as "100".
        val h = if (hour == 0L) "00" else if (hour >= 10) hour else "0$hour"
        val m = if (minutes == 0L) "00" else if (minutes >= 10) minutes else "0$minutes"
        val s = if (seconds == 0L) "00" else if (seconds >= 10) seconds else "0$seconds"

        return "${h}小时${m}分钟${s}秒"
    }
}

/**
 * startCamera under the names the retirement screen uses.
 */
fun Fragment.startRecognize(operationType: Int = RecognizeConfig.operationCollect, authType: Int = RecognizeConfig.clientRecognize, isAgent: Boolean = false, collectImageNumber: Int = 1, intent: Intent = Intent()) =
        startCamera(operationType, authType, isAgent, collectImageNumber, intent)
