/*
 * Fetches AgentInfo for an id. It does not extend BaseApi, so it has no release.
 */
package com.calvatix.socialsecurity.xiajin.app.api;

import com.calvatix.socialsecurity.xiajin.app.bean.AgentInfo;

import io.reactivex.Observer;

public interface AgentInfoApi {
    void getAgentInfo(String id, Observer<AgentInfo> observer);
}
