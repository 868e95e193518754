/*
 * The contract for the three relative-module reads. Each method returns nothing and reports only
 * through the Observer it is given, so callers get their results only there.
 * RelativeRepositoryImpl implements it.
 */
package com.calvatix.socialsecurity.module_reletive.callback;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_reletive.bean.ContactInfo;
import com.calvatix.socialsecurity.module_reletive.bean.MeAddWhoEntity;
import com.calvatix.socialsecurity.module_reletive.bean.WhoAddMeEntity;

import io.reactivex.Observer;

import java.util.ArrayList;

/**
 * Fetches the relative lists and common contacts and delivers each result to the given RxJava
 * Observer.
 */
public interface RelativeRepository {

    void fetchCommonContacts(Observer<ResponseEntity<ArrayList<ContactInfo>>> callback);

    void fetchWhoAddMe(Observer<ResponseEntity<ArrayList<WhoAddMeEntity>>> callback);

    void fetchMeAddWho(Observer<ResponseEntity<ArrayList<MeAddWhoEntity>>> callback);
}
