/*
 * Fetches payment data for the signed-in user: insurance categories, pay categories for an owner
 * id, and pay categories filtered by a query map. Every request adds the session user name. The
 * first two use ApiClient's main service, while the last obtains a service for a caller-given base
 * URL. Only the insurance-category call unwraps its response, so the other two observers receive
 * the full ResponseEntity.
 */
package com.calvatix.socialsecurity.xiajin.app.api.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.api.PayApi;
import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;

import io.reactivex.Observer;

import java.util.ArrayList;

public class PayCategoryServiceImpl implements PayApi {


    @Override
    public void getPayInsuranceCategories(ArrayMap<String, Object> queryMap, Observer<ArrayList<PayInsuranceCategory>> observer) {
        // ResponseUnwrapper turns the response into the ArrayList of PayInsuranceCategory that the
        // observer expects.
        ApiClient.execute(ApiClient.getInstance().getMainService()
                .getInsurances(SessionManager.getInstance().getUserName(), queryMap)
                .map(new ResponseUnwrapper<>()), observer);
    }

    @Override
    public void release() {

    }

    @Override
    public void getPayCategories(Long ownerId, Observer<ResponseEntity<ArrayList<PayCategory>>> observer) {
        ApiClient.execute(ApiClient.getInstance().getMainService()
                .getPayCategories(SessionManager.getInstance().getUserName(), ownerId), observer);
    }

    @Override
    public void getPayCategoriesByType(String baseUrl, ArrayMap<String, Object> queryMap, Observer<ResponseEntity<ArrayList<PayCategory>>> observer) {
        // Unlike getPayCategories, this call takes its target host from the caller instead of
        // using the main service.
        ApiService apiService = ApiClient.getInstance().createService(baseUrl);
        ApiClient.execute(apiService.getPayCategoriesByQuery(SessionManager.getInstance().getUserName(), queryMap), observer);
    }
}
