/*
 * Reads the signed-in user's info and binds a device to that user, both through the main service
 * with the session user name.
 */
package com.calvatix.socialsecurity.xiajin.app.api.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.api.DocumentApi;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

/**
 * 描述:个人身份管理服务
 */
public class SecurityServiceImpl implements DocumentApi {

    @Override
    public void release() {

    }

    @Override
    public void getUserInfo(Observer<ResponseEntity<Object>> observer) {
        // The observer gets the whole ResponseEntity with an Object payload.
        ApiClient.execute(ApiClient.getInstance().getMainService()
                .getUserInfo(SessionManager.getInstance().getUserName()), observer);
    }

    @Override
    public void bindUserDevice(ArrayMap<String, Object> queryMap, Observer<ResponseBody> observer) {
        // Device binding returns an untyped ResponseBody, so the observer reads the body itself.
        ApiClient.execute(ApiClient.getInstance().getMainService()
                .bindUserDevice(SessionManager.getInstance().getUserName(), queryMap), observer);
    }
}
