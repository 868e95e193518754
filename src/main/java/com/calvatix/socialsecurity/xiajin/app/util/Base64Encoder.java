/*
 * Encodes bytes to Base64 text; NO_WRAP keeps long input on one line with no trailing newline.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.util.Base64;

public class Base64Encoder {

    /** Base64 on one line */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
