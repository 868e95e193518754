/*
 * Fetches payment records for an id and a type string, delivered as a PayRecord list wrapped in a
 * ResponseEntity.
 */
package com.calvatix.socialsecurity.xiajin.app.api;

import com.calvatix.socialsecurity.xiajin.app.bean.PayRecord;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;

import io.reactivex.Observer;

import java.util.ArrayList;

public interface PayRecordApi extends BaseApi {
    void getPayRecords(String id, String type, Observer<ResponseEntity<ArrayList<PayRecord>>> observer);
}
