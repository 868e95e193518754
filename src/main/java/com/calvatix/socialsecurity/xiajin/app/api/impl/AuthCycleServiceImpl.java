/*
 * Requests the authentication cycle for the signed-in user from a service obtained for the
 * caller's base URL, and passes the query map through unchanged.
 */
package com.calvatix.socialsecurity.xiajin.app.api.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.api.AuthCycleApi;
import com.calvatix.socialsecurity.xiajin.app.bean.AuthCycle;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

public class AuthCycleServiceImpl implements AuthCycleApi {

    @Override
    public void getAuthCycle(String baseUrl, ArrayMap<String, Object> queryMap, Observer<ResponseEntity<AuthCycle>> observer) {
        ApiService apiService = ApiClient.getInstance().createService(baseUrl);
        // No ResponseUnwrapper is applied here, so the observer sees the whole ResponseEntity,
        // envelope included.
        ApiClient.execute(apiService
                .getAuthCycle(SessionManager.getInstance().getUserName(), queryMap), observer);
    }
}
