/*
 * Sets up the app process when it starts, running inside Tinker's application-like wrapper.
 * onBaseContextAttached runs before onCreate and installs MultiDex and then Tinker through Beta.
 * onCreate then sets the shared files folder and starts crash reporting, push registration and
 * ARouter. The process name read from /proc decides whether this process uploads crash reports,
 * and a successful push registration stores the device token in SessionManager.
 */
package com.calvatix.socialsecurity.taian

import android.annotation.TargetApi
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.multidex.MultiDex
import android.text.TextUtils
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.calvatix.socialsecurity.module_common.serverHostFolder
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager
import com.tencent.bugly.Bugly
import com.tencent.bugly.BuglyStrategy
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.tinker.entry.DefaultApplicationLike
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

/**
 * The constructor only forwards every argument unchanged to DefaultApplicationLike.
 */
open class BaseApplicationLike(application: Application,
                               tinkerFlags: Int,
                               tinkerLoadVerifyFlag: Boolean,
                               applicationStartElapsedTime: Long,
                               applicationStartMillisTime: Long,
                               tinkerResultIntent: Intent)
    : DefaultApplicationLike(application,
                             tinkerFlags,
                             tinkerLoadVerifyFlag,
                             applicationStartElapsedTime,
                             applicationStartMillisTime,
                             tinkerResultIntent) {

    companion object {
        private val TAG = "BaseApplicationLike"

        /**
         * Returns the first line of /proc/<pid>/cmdline, trimmed, or null when the file cannot be
         * opened or read; any Throwable is printed and never thrown.
         */
        private fun getProcessName(pid: Int): String? {
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
                var processName = reader.readLine()
                if (!TextUtils.isEmpty(processName)) {
                    // cmdline is NUL-padded, so strip every control character as well
                    processName = processName.trim { it <= ' ' }
                }
                // If the file is empty, readLine gives null, and that null is returned without
                // trimming.
                return processName
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                return null
            } finally {
                // A failure to close is only printed, so it cannot replace the value already being
                // returned.
                try {
                    reader?.close()
                } catch (exception: IOException) {
                    exception.printStackTrace()
                }

            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // onCreate runs in every process of the app, so each process sets this to the app's
        // private files directory.
        serverHostFolder = application.filesDir
        val packageName = application.packageName
        val processName = getProcessName(android.os.Process.myPid())

        //初始化Bugly
        val strategy: CrashReport.UserStrategy = CrashReport.UserStrategy(application)
        // This is true only when the name could not be read or equals the package name. A process
        // named "<package>:push" gives false, so that process does not upload crash reports.
        strategy.isUploadProcess = processName == null || processName == packageName
        Bugly.init(application, "YOUR_BUGLY_APP_ID", false, strategy)

        //友盟推送初始化
        val pushAgent = PushAgent.getInstance(application)
        pushAgent.setDebugMode(false)
        pushAgent.setResourcePackageName("com.calvatix.socialsecurity.qiandongnan")
        pushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                Log.d(TAG, "onSuccess: device token :$deviceToken")
                // The push device token is stored as SessionManager's accessToken. On failure
                // nothing is stored and the error is only logged.
                SessionManager.instance.accessToken = deviceToken
            }

            override fun onFailure(code: String, message: String) {
                Log.e(TAG, "onFailure: u push init failed $code--->>$message")
            }

        })

        //路由初始化
        try {
            // Any exception from ARouter.init is logged and swallowed, so onCreate still
            // completes.
            ARouter.init(application)
        } catch (e: Exception) {
            Log.e(TAG, "ARouter init failed  --->>${e.message}")
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    override fun onBaseContextAttached(base: Context?) {
        super.onBaseContextAttached(base)
        // The order is super first, then MultiDex, then Tinker through Beta, all during
        // base-context attach.
        MultiDex.install(base)
        Beta.installTinker(this)
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    fun registerActivityLifecycleCallback(callbacks: Application.ActivityLifecycleCallbacks) {
        // This delegates to the wrapped Application, so callbacks apply to that Application's
        // activities.
        application.registerActivityLifecycleCallbacks(callbacks)
    }
}
