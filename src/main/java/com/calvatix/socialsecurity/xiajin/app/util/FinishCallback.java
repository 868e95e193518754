/*
 * Single-method listener that SmsCountDownTimer calls when its countdown reaches zero, if one was
 * set.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

/** Told when a countdown ends. */
public interface FinishCallback {
    void onFinished();
}
