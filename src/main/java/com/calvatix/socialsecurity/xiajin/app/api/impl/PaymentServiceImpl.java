/*
 * Sets the signed-in user's password through the main service, sending the session user name along
 * with the caller's map.
 */
package com.calvatix.socialsecurity.xiajin.app.api.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.api.MiscApi;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;

import io.reactivex.Observer;

/**
 * 描述:密码设置的API服务
 */
public class PaymentServiceImpl implements MiscApi {

    @Override
    public void release() {
    }

    @Override
    public void setUserPassword(ArrayMap arrayMap, Observer<Object> observer) {
        // The untyped ArrayMap is passed straight through, and the unwrapped payload reaches the
        // observer as a plain Object.
        ApiClient.execute(ApiClient.getInstance().getMainService()
                .setUserPassword(SessionManager.getInstance().getUserName(), arrayMap)
                .map(new ResponseUnwrapper<>()), observer);
    }

}
