/*
 * Turns a network result into the agent-info display: onResult casts the payload to AgentInfo and
 * passes it to the presenter's view, which is read when the result arrives, not when the callback
 * is created.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.xiajin.app.bean.AgentInfo;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

final class AgentInfoCallback implements ResultCallback {
  private final AgentInfoPresenter presenter;

  private AgentInfoCallback(AgentInfoPresenter presenter) {
    this.presenter = presenter;
  }

  public static ResultCallback create(AgentInfoPresenter presenter) {
    return new AgentInfoCallback(presenter);
  }

  @Override
  public void onResult(Object object) {
    presenter.view.showAgentInfo((AgentInfo) object);
  }
}
