/*
 * Fetches the AuthCycle for an id with extra fields in a string-keyed map, wrapped in a
 * ResponseEntity. It does not extend BaseApi.
 */
package com.calvatix.socialsecurity.xiajin.app.api;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.AuthCycle;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;

import io.reactivex.Observer;

public interface AuthCycleApi {
    void getAuthCycle(String id, ArrayMap<String, Object> data, Observer<ResponseEntity<AuthCycle>> observer);
}
