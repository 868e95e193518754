/*
 * Covers phone-and-password login and the registration check that an ID number matches a phone
 * number. Both are sent to ApiClient's main service with the caller's parameter map.
 */
package com.calvatix.socialsecurity.xiajin.app.api.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.api.AccountApi;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;

import io.reactivex.Observer;

public class ConfigServiceImpl implements AccountApi {

    @Override
    public void release() {

    }

    /**
     * 手机号、密码登录
     */
    @Override
    public void login(ArrayMap<String, Object> parameters, Observer<ResponseEntity<String>> observer) {
        // The ResponseEntity is not unwrapped, so the observer receives the String payload still
        // inside its envelope.
        ApiClient.execute(ApiClient.getInstance().getMainService().loginByPhoneNumber(parameters), observer);
    }

    /**
     * 注册-验证身份证号码与手机号的匹配性
     */
    @Override
    public void matchIdNumberAndPhone(ArrayMap<String, Object> parameters, Observer<ResponseEntity<Object>> observer) {
        ApiClient.execute(ApiClient.getInstance().getMainService().matchIdNumberAndPhone(parameters), observer);
    }

}
