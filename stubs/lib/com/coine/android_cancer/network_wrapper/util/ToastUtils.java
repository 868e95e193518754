/*
 * Stand-in for network_wrapper's ToastUtils (the library isn't served): a short toast.
 */
package com.coine.android_cancer.network_wrapper.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
