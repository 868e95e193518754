/*
 * Static getters over Build and the default Locale; brand and model are fixed for the device,
 * while the locale is read on every call.
 */
package com.calvatix.socialsecurity.module_common.util;

import android.os.Build;

import java.util.Locale;

/**
 * The device's brand, model and locale (for the user agent).
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * For example "zh_CN".
     */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }
}
