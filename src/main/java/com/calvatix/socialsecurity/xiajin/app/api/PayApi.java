/*
 * Payment lookups: insurance categories by a map, and pay categories by a Long or by a String plus
 * a map. Both pay-category calls wrap their list in ResponseEntity, while
 * getPayInsuranceCategories yields the bare list.
 */
package com.calvatix.socialsecurity.xiajin.app.api;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;

import io.reactivex.Observer;

import java.util.ArrayList;

public interface PayApi extends BaseApi {
    void getPayInsuranceCategories(ArrayMap<String, Object> data, Observer<ArrayList<PayInsuranceCategory>> observer);
    void getPayCategories(Long data, Observer<ResponseEntity<ArrayList<PayCategory>>> observer);
    void getPayCategoriesByType(String data, ArrayMap<String, Object> map, Observer<ResponseEntity<ArrayList<PayCategory>>> result);
}
