/*
 * Single-method listener that hands one AgentMember to whoever implements it.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter.agent;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;

public interface AgentMemberCallback {

    void onAgentMember(AgentMember agentMember);
}
