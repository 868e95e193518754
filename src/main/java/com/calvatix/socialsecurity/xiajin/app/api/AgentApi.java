/*
 * Agent-member calls that extend BaseApi. deleteAgentMembers takes an id and an array of boxed
 * member ids, and getAgentMembers takes an id plus a request map.
 */
package com.calvatix.socialsecurity.xiajin.app.api;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;

import io.reactivex.Observer;

import java.util.ArrayList;

public interface AgentApi extends BaseApi {
    void deleteAgentMembers(String id, Long[] agentMembers, Observer<Object> observer);
    void getAgentMembers(String id, ArrayMap<String, Object> data, Observer<ArrayList<AgentMember>> observer);
}
