/*
 * Fetches the agent summary for the signed-in user. A service is obtained for the caller's base
 * URL, the request is keyed by the session user name, and the response is mapped through
 * ResponseUnwrapper so the observer receives an AgentInfo.
 */
package com.calvatix.socialsecurity.xiajin.app.api.impl;

import com.calvatix.socialsecurity.xiajin.app.api.AgentInfoApi;
import com.calvatix.socialsecurity.xiajin.app.bean.AgentInfo;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;

import io.reactivex.Observer;

public class AgentInfoServiceImpl implements AgentInfoApi {

    @Override
    public void getAgentInfo(String baseUrl, Observer<AgentInfo> observer) {
        ApiService apiService = ApiClient.getInstance().createService(baseUrl);
        ApiClient.execute(apiService.getAgentInfoSummary(SessionManager.getInstance().getUserName())
                .map(new ResponseUnwrapper<>()), observer);
    }
}
