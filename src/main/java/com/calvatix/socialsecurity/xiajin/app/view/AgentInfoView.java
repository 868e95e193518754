/*
 * Screen contract that receives agent info or an error message and supplies a Context.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.AgentInfo;

public interface AgentInfoView {
    void showAgentInfo(AgentInfo agentInfo);
    void showError(String message);
    Context getViewContext();
}
