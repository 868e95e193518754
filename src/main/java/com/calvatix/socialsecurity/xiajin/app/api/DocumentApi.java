package com.calvatix.socialsecurity.xiajin.app.api;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

/**
 * bindUserDevice yields the raw ResponseBody. getUserInfo returns an untyped ResponseEntity.
 */
public interface DocumentApi extends BaseApi {
    void bindUserDevice(ArrayMap<String, Object> data, Observer<ResponseBody> observer);

    void getUserInfo(Observer<ResponseEntity<Object>> observer);
}
