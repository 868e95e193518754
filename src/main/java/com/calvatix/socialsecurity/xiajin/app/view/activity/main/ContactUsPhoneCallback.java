/*
 * Wraps one ContactUsActivity in a ResultCallback so that a network result reaches that activity's
 * instance method. Each call to create returns a new callback bound to its argument.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Delivers the anonymous service-phone response to ContactUsActivity.onServicePhoneLoaded. The
 * result is cast to ResponseEntity, so any other result type throws here.
 */
final class ContactUsPhoneCallback implements ResultCallback {
    /**
     * Strong reference: the activity stays reachable for as long as this callback is.
     */
    private final ContactUsActivity activity;

    private ContactUsPhoneCallback(ContactUsActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(ContactUsActivity activity) {
        return new ContactUsPhoneCallback(activity);
    }

    @Override
    public void onResult(Object o) {
        activity.onServicePhoneLoaded((ResponseEntity) o);
    }
}
