/*
 * Hands the local member list from a network response to AgentPresenter's static handler, along
 * with the presenter it was created for.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.ArrayList;

/**
 * Forwards the result to AgentPresenter.handleLocalMembers; a result that is not an ArrayList
 * throws ClassCastException.
 */
final class LocalMembersCallback implements ResultCallback {
    /**
     * Handed back to the handler as its first argument on every result.
     */
    private final AgentPresenter presenter;

    @Override
    public void onResult(Object result) {
        AgentPresenter.handleLocalMembers(this.presenter, (ArrayList) result);
    }

    private LocalMembersCallback(AgentPresenter presenter) {
        this.presenter = presenter;
    }

    public static ResultCallback create(AgentPresenter presenter) {
        return new LocalMembersCallback(presenter);
    }
}
