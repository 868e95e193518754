/*
 * Fetches a list of LawsBean for the fields in a string-keyed map, and extends BaseApi for
 * release.
 */
package com.calvatix.socialsecurity.xiajin.app.api;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.LawsBean;

import io.reactivex.Observer;

import java.util.List;

public interface LawsApi extends BaseApi {
    void getLaws(ArrayMap<String, Object> data, Observer<List<LawsBean>> observer);
}
