package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Forwards the result, cast to ResponseEntity, to AgentPresenter.handleMemberResponse; the
 * callback holds no state besides the presenter.
 */
final class ResponseCallback implements ResultCallback {
    private final AgentPresenter presenter;

    private ResponseCallback(AgentPresenter presenter) {
        this.presenter = presenter;
    }

    public static ResultCallback create(AgentPresenter presenter) {
        return new ResponseCallback(presenter);
    }

    @Override
    public void onResult(Object result) {
        AgentPresenter.handleMemberResponse(this.presenter, (ResponseEntity) result);
    }
}
