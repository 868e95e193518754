/*
 * Binds a ContactUsActivity to a ResultCallback. It works like the anonymous variant but sends the
 * result to a different handler, and each call to create builds a new instance.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Delivers the logged-in service-phone response, cast to ResponseEntity, to
 * ContactUsActivity.onUserServicePhoneLoaded for the activity given at creation.
 */
final class ContactUsUserPhoneCallback implements ResultCallback {
    /**
     * Strong reference, kept for as long as the callback itself is reachable.
     */
    private final ContactUsActivity activity;

    private ContactUsUserPhoneCallback(ContactUsActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(ContactUsActivity activity) {
        return new ContactUsUserPhoneCallback(activity);
    }

    @Override
    public void onResult(Object o) {
        activity.onUserServicePhoneLoaded((ResponseEntity) o);
    }
}
