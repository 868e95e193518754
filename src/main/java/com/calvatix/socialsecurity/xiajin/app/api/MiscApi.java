/*
 * Sets the user password from a raw-typed ArrayMap and reports an untyped result.
 */
package com.calvatix.socialsecurity.xiajin.app.api;

import android.support.v4.util.ArrayMap;

import io.reactivex.Observer;

public interface MiscApi extends BaseApi {
    void setUserPassword(ArrayMap data, Observer<Object> observer);
}
