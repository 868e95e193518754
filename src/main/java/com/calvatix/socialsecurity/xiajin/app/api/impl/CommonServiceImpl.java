/*
 * Wraps calls used during registration: checking an ID number against a phone, registering user
 * info, requesting an SMS verification code and looking up a phone by ID number. None of these
 * calls attaches the session user name. All except the SMS request go through ApiClient's main
 * service.
 */
package com.calvatix.socialsecurity.xiajin.app.api.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.api.InsuranceApi;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;

import io.reactivex.Observer;

/**
 * 描述:包含注册等API
 */
public class CommonServiceImpl implements InsuranceApi {

    @Override
    public void release() {

    }

    @Override
    public void validateIdNumberAndPhone(ArrayMap<String, Object> queryMap, Observer<ResponseEntity<Object>> observer) {
        // The raw ResponseEntity reaches the observer, unlike registerUserInfo, which unwraps its
        // response to a String.
        ApiClient.execute(ApiClient.getInstance().getMainService().validateIdNumberAndPhone(queryMap), observer);
    }

    @Override
    public void registerUserInfo(ArrayMap<String, Object> params, Observer<String> observer) {
        ApiClient.execute(ApiClient.getInstance().getMainService()
                .registerUserInfo(params)
                .map(new ResponseUnwrapper<>()), observer);
    }

    @Override
    public void requestVerificationCode(ArrayMap<String, Object> queryMap, Observer<Object> observer) {
        // Uses the separate SMS service rather than the main one, and the unwrapped payload
        // arrives as a plain Object.
        ApiClient.execute(ApiClient.getInstance().getSmsService()
                .requestVerificationCode(queryMap)
                .map(new ResponseUnwrapper<>()), observer);
    }

    @Override
    public void getPhoneByIdNumber(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> observer) {
        ApiClient.execute(ApiClient.getInstance().getMainService().getPhoneByIdNumber(params), observer);
    }

}
