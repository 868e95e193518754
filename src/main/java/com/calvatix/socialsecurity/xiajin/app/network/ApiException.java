/*
 * Runtime exception whose message comes from a server ResponseEntity, preferring a code-to-text
 * table cached in SessionManager over the server's own message.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import android.util.SparseArray;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;

public class ApiException extends RuntimeException {

    public ApiException(ResponseEntity response) {
        this(resolveErrorMessage(response));
    }

    /**
     * Starts from the server's message. A non-null table entry for the result code replaces it,
     * and only when no table is loaded are 65537, 502 and 500 mapped to built-in texts. Example:
     * if the table is loaded but has no entry for 500, the server's message is kept.
     */
    public static String resolveErrorMessage(ResponseEntity response) {
        String message;
        SparseArray<String> errorMessages = SessionManager.getInstance().getErrorMessages();
        message = response.getMessage();
        if (errorMessages != null) {
            if (errorMessages.get(response.getResultCode()) != null) {
                message = errorMessages.get(response.getResultCode());
            }
        } else {
            switch ((int) response.getResultCode()) {
                case 65537:
                    message = "用户身份不合法";
                    break;
                case 502:
                    message = "网关异常";
                    break;
                case 500:
                    message = "服务器内部错误";
                    break;
            }
        }
        return message;
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }
}
