/*
 * Handles the bind response for SuccessBindFragment as a Kotlin Function1, showing the server
 * message as a short toast when the result code is present and non-zero.
 */
package com.calvatix.socialsecurity.module_reletive.view.relative;

import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ToastErrorCallback implements Function1 {
    private final SuccessBindFragment fragment;

    private ToastErrorCallback(SuccessBindFragment fragment) {
        this.fragment = fragment;
    }

    public static Function1 create(SuccessBindFragment fragment) {
        return new ToastErrorCallback(fragment);
    }

    @Override
    public Object invoke(Object o) {

        // A null response or a null result code shows nothing. Code 0 counts as success, and any
        // other code, for example 1 or -1, shows the message.
        ResponseEntity response = (ResponseEntity) o;
        if (response != null && response.getResultCode() != null) {
            if (response.getResultCode() != 0) {
                Toast.makeText(fragment.getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // Returns Unit.INSTANCE, the Kotlin value meaning no result.
        return Unit.INSTANCE;
    }
}
