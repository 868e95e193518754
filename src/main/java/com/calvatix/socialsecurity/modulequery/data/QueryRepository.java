/*
 * Both methods return nothing and report through the Observer passed in. QueryService's matching
 * categories call sends the same index as its index query parameter.
 */
package com.calvatix.socialsecurity.modulequery.data;

import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.modulequery.data.bean.InsuranceCategory;

import java.util.ArrayList;

import io.reactivex.Observer;

/** The query home's data: the insurance categories and the people the user is bound to. */
public interface QueryRepository {
    void getInsuranceCategories(int index, Observer<ResponseEntity<ArrayList<InsuranceCategory>>> subscriber);

    void getBindWhoEntities(Observer<ResponseEntity<ArrayList<MeBindWhoEntity>>> observer);
}
