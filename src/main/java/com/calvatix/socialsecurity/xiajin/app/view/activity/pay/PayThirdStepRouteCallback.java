/*
 * When the DownloadComplete signal fires, calls PayThirdStepActivity.confirmPayIfAvailable. The
 * signal carries no data, so the activity makes the whole decision.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import com.calvatix.dolphin.module_route.data.DownloadComplete;

final class PayThirdStepRouteCallback implements DownloadComplete {
    private final PayThirdStepActivity activity;

    private PayThirdStepRouteCallback(PayThirdStepActivity activity) {
        this.activity = activity;
    }

    public static DownloadComplete create(PayThirdStepActivity activity) {
        return new PayThirdStepRouteCallback(activity);
    }

    @Override
    public void onComplete() {
        activity.confirmPayIfAvailable();
    }
}
