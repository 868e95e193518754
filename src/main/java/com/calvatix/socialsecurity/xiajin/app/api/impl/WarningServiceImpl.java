/*
 * Implements WarningApi with a getWarningMessage whose body is empty, so it sends no request and
 * never calls the observer.
 */
package com.calvatix.socialsecurity.xiajin.app.api.impl;

import com.calvatix.socialsecurity.xiajin.app.api.WarningApi;
import com.calvatix.socialsecurity.xiajin.app.bean.WarningMessage;

import io.reactivex.Observer;

public class WarningServiceImpl implements WarningApi {

    @Override
    public void getWarningMessage(Observer<WarningMessage> observer) {

    }
}
