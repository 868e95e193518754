/*
 * Lists and deletes agent members for the signed-in user against a caller-chosen base URL. Each
 * call obtains a service from ApiClient for that URL, adds the session user name, unwraps the
 * response with ResponseUnwrapper and hands the resulting stream to ApiClient.execute with the
 * observer.
 */
package com.calvatix.socialsecurity.xiajin.app.api.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.xiajin.app.api.AgentApi;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;

import io.reactivex.Observer;

import java.util.ArrayList;

public class AgentServiceImpl implements AgentApi {

    /**
     * No resources are held, so release has nothing to free.
     */
    @Override
    public void release() {

    }

    @Override
    public void getAgentMembers(String baseUrl, ArrayMap<String, Object> serviceInfo, Observer<ArrayList<AgentMember>> observer) {
        ApiService apiService = ApiClient.getInstance().createService(baseUrl);
        ApiClient.execute(apiService
                .getAgentMembers(SessionManager.getInstance().getUserName(), serviceInfo)
                .map(new ResponseUnwrapper<>()), observer);
    }

    @Override
    public void deleteAgentMembers(String baseUrl, Long[] ids, Observer<Object> observer) {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        // The whole id array goes in under the single key "id", so deleting three members sends
        // one entry that holds all three ids.
        arrayMap.put("id", ids);

        ApiService apiService = ApiClient.getInstance().createService(baseUrl);
        ApiClient.execute(apiService
                .deleteAgentUsers(SessionManager.getInstance().getUserName(), arrayMap)
                .map(new ResponseUnwrapper<>()), observer);
    }


}
