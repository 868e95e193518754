/*
 * Holds app-wide settings: a fixed app name and a mutable login-skip flag.
 */
package com.calvatix.socialsecurity.module_common

object CommonConfig {
    val APP_NAME = "Qiandongnan-Android"

    var hasLoginSkip: Boolean = false
}
