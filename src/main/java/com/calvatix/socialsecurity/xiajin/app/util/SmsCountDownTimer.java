/*
 * Extends Android's CountDownTimer. onTick writes the remaining whole seconds into the TextView.
 * onFinish clears the text and calls the FinishCallback, if setCallback was called before the end.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/** Counts down the wait for the next SMS code in a TextView; tells the callback when done. */
public class SmsCountDownTimer extends CountDownTimer {

    private final TextView textView;
    private FinishCallback callback;

    public SmsCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    public void setCallback(FinishCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59800 ms left shows "59s".
        textView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        cancel();
        textView.setText("");
        if (callback != null) {
            callback.onFinished();
        }
    }
}
