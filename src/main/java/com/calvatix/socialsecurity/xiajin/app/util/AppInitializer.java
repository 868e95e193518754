/*
 * Thin wrapper so activities can start the app's permission request with one static call. The
 * whole request is delegated to CommonUtilsKt.askForPermission.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.app.Activity;

import com.calvatix.socialsecurity.module_common.CommonUtilsKt;

public class AppInitializer {

    /** Asks for the permissions the app needs; the answer reaches the activity's onRequestPermissionsResult. */
    public static void init(Activity activity) {
        CommonUtilsKt.askForPermission(activity);
    }
}
