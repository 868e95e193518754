/*
 * Each call looks up the society-app-server host and builds a RelativeApi service on it. It then
 * calls one endpoint with the stored token and hands the resulting Observable, with the caller's
 * Observer, to ApiManager's subscribe. The host map is read twice, once to check and once to build
 * the URL. The token is read from the RelativeState singleton at call time, so the token sent is
 * whatever keepExtras last stored. A new service is built on every call.
 */
package com.calvatix.socialsecurity.module_reletive.callback;

import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_common.network.ApiManager;
import com.calvatix.socialsecurity.module_reletive.bean.ContactInfo;
import com.calvatix.socialsecurity.module_reletive.bean.MeAddWhoEntity;
import com.calvatix.socialsecurity.module_reletive.bean.WhoAddMeEntity;
import com.calvatix.socialsecurity.module_reletive.state.RelativeState;
import com.calvatix.socialsecurity.module_reletive.api.RelativeApi;

import io.reactivex.Observer;

import java.util.ArrayList;

/**
 * All three calls build a service on the "society-app-server" host plus "/foundation/v1.1/mobile/"
 * and send the token held in RelativeState.
 */
public class RelativeRepositoryImpl implements RelativeRepository {

    @Override
    public void fetchCommonContacts(Observer<ResponseEntity<ArrayList<ContactInfo>>> callback) {
        // If that host is not registered, no request is made and the callback is never invoked, so
        // callers must not wait on it.
        if (CommonUtilsKt.getServerHosts().get("society-app-server") != null) {
            ApiManager.RequestHelper.subscribe(ApiManager.RequestHelper.createService(
                (CommonUtilsKt.getServerHosts().get("society-app-server")
                    + "/foundation/v1.1/mobile/"),
                RelativeApi.class).
                getCommonContacts(RelativeState.getInstance().getAuthToken()), callback);
        }
    }

    @Override
    public void fetchWhoAddMe(Observer<ResponseEntity<ArrayList<WhoAddMeEntity>>> callback) {
        // This has the same host guard as fetchCommonContacts: with no host, no request is made
        // and the Observer is never called.
        if (CommonUtilsKt.getServerHosts().get("society-app-server") != null) {
            ApiManager.RequestHelper.subscribe(
                ApiManager.RequestHelper.createService(CommonUtilsKt.getServerHosts().get("society-app-server")
                        + "/foundation/v1.1/mobile/", RelativeApi.class).
                    getWhoAddMe(RelativeState.getInstance().getAuthToken()), callback);
        }
    }

    @Override
    public void fetchMeAddWho(Observer<ResponseEntity<ArrayList<MeAddWhoEntity>>> callback) {
        // This follows the same pattern with getMeAddWho; only the endpoint and the list element
        // type differ.
        if (CommonUtilsKt.getServerHosts().get("society-app-server") != null) {
            ApiManager.RequestHelper.subscribe(ApiManager.RequestHelper.createService(CommonUtilsKt.getServerHosts()
                        .get("society-app-server") + "/foundation/v1.1/mobile/",
                RelativeApi.class).getMeAddWho(RelativeState.getInstance()
                .getAuthToken()), callback);
        }
    }
}
