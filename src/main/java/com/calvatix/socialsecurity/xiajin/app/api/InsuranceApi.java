/*
 * Registration-related calls that all take a string-keyed request map. Validation and phone lookup
 * return ResponseEntity-wrapped results, while registerUserInfo yields a bare String and
 * requestVerificationCode a bare Object.
 */
package com.calvatix.socialsecurity.xiajin.app.api;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;

import io.reactivex.Observer;

public interface InsuranceApi extends BaseApi {
    void validateIdNumberAndPhone(ArrayMap<String, Object> data, Observer<ResponseEntity<Object>> observer);

    void registerUserInfo(ArrayMap<String, Object> data, Observer<String> observer);

    void requestVerificationCode(ArrayMap<String, Object> data, Observer<Object> observer);

    void getPhoneByIdNumber(ArrayMap<String, Object> data, Observer<ResponseEntity<String>> observer);
}
