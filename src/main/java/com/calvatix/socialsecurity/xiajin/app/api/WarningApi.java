/*
 * Fetches one WarningMessage, delivered bare to an Observer. It does not extend BaseApi.
 */
package com.calvatix.socialsecurity.xiajin.app.api;

import com.calvatix.socialsecurity.xiajin.app.bean.WarningMessage;

import io.reactivex.Observer;

public interface WarningApi {
    void getWarningMessage(Observer<WarningMessage> observer);
}
