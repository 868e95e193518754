package com.calvatix.socialsecurity.xiajin.app.api;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;

import io.reactivex.Observer;

/**
 * login and matchIdNumberAndPhone both take their request fields as a string-keyed map.
 */
public interface AccountApi extends BaseApi {
    void login(ArrayMap<String, Object> data, Observer<ResponseEntity<String>> observer);

    void matchIdNumberAndPhone(ArrayMap<String, Object> data, Observer<ResponseEntity<Object>> observer);
}
