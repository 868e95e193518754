package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.ArrayList;

/**
 * Forwards a contact-list result to ContactUsActivity.showContactList. The result must be an
 * ArrayList, or the cast throws.
 */
final class ContactUsListCallback implements ResultCallback {
    private final ContactUsActivity activity;

    private ContactUsListCallback(ContactUsActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(ContactUsActivity activity) {
        return new ContactUsListCallback(activity);
    }

    @Override
    public void onResult(Object o) {
        activity.showContactList((ArrayList) o);
    }
}
