/*
 * Closes PayWebActivity when the title bar's home button is clicked. PayWebActivity registers this
 * listener through setHomeClickListener.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

final class PayWebClickListener implements View.OnClickListener {
    private final PayWebActivity activity;

    private PayWebClickListener(PayWebActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PayWebActivity activity) {
        return new PayWebClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
