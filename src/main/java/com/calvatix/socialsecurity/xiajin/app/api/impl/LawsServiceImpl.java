/*
 * Loads the list of laws from the main service's policies endpoint with the caller's query map,
 * and unwraps the response so the observer receives a List of LawsBean.
 */
package com.calvatix.socialsecurity.xiajin.app.api.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.api.LawsApi;
import com.calvatix.socialsecurity.xiajin.app.bean.LawsBean;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;

import io.reactivex.Observer;

import java.util.List;

public class LawsServiceImpl implements LawsApi {

    @Override
    public void release() {

    }

    @Override
    public void getLaws(ArrayMap<String, Object> queryMap, Observer<List<LawsBean>> observer) {
        // This request carries no session user name.
        ApiClient.execute(ApiClient.getInstance().getMainService().getPolicies(queryMap)
                .map(new ResponseUnwrapper<>()), observer);
    }

}
