/*
 * Android calls attachBaseContext before onCreate, so the lateinit applicationLike is always set
 * by the time onCreate forwards to it. The delegate is built with this application, 0, false, the
 * two current clocks and an empty Intent.
 */
package com.calvatix.socialsecurity.taian

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.SystemClock

/**
 * The Application the manifest names: it creates BaseApplicationLike and hands it its lifecycle.
 */
open class SocialSecurityApplication : Application() {

    private lateinit var applicationLike: BaseApplicationLike

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        applicationLike = BaseApplicationLike(this, 0, false,
                SystemClock.elapsedRealtime(), System.currentTimeMillis(), Intent())
        applicationLike.onBaseContextAttached(base)
    }

    override fun onCreate() {
        super.onCreate()
        applicationLike.onCreate()
    }
}
