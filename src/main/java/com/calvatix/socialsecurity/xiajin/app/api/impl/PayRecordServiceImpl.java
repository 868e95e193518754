/*
 * Fetches the signed-in user's payment records from a service obtained for the caller's base URL.
 */
package com.calvatix.socialsecurity.xiajin.app.api.impl;

import com.calvatix.socialsecurity.xiajin.app.api.PayRecordApi;
import com.calvatix.socialsecurity.xiajin.app.bean.PayRecord;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

import java.util.ArrayList;

public class PayRecordServiceImpl implements PayRecordApi {

    /**
     * Nothing is held, so release is empty.
     */
    @Override
    public void release() {

    }

    /**
     * countType is forwarded as given, together with the session user name. The observer receives
     * the records still wrapped in ResponseEntity.
     */
    @Override
    public void getPayRecords(String baseUrl, String countType, Observer<ResponseEntity<ArrayList<PayRecord>>> observer) {
        ApiService apiService = ApiClient.getInstance().createService(baseUrl);
        ApiClient.execute(apiService.getPayRecords(SessionManager.getInstance().getUserName(), countType), observer);
    }
}
