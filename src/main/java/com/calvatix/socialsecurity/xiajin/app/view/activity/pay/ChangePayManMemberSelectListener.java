/*
 * Adapts AgentMemberCallback to ChangePayManActivity, passing each selected AgentMember on to the
 * activity's onAgentMember unchanged.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.xiajin.app.adapter.agent.AgentMemberCallback;

final class ChangePayManMemberSelectListener implements AgentMemberCallback {
    private final ChangePayManActivity activity;

    private ChangePayManMemberSelectListener(ChangePayManActivity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so this factory is the only way to build one, and callers see
     * only the callback interface.
     */
    public static AgentMemberCallback create(ChangePayManActivity activity) {
        return new ChangePayManMemberSelectListener(activity);
    }

    @Override
    public void onAgentMember(AgentMember agentMember) {
        activity.onAgentMember(agentMember);
    }
}
