/*
 * Shows the screen reached after an audit is committed and offers two exits, each an ARouter route
 * built from values in the RelativeState singleton. One button goes to "/query/main" with
 * isRelative false, and the other goes to "/rela/view/relaSocialCard". Both handlers read the
 * state when the button is pressed, not when the view is built. Every lookup has a fallback for
 * getInstance() returning null, so the buttons still navigate with empty strings and false flags
 * instead of throwing.
 */
package com.calvatix.socialsecurity.module_reletive.view.relative;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.state.RelativeState;

public class CommitAuditFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_commit_audit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no state, currentUser and select_location are sent as the empty String, which
        // withSerializable accepts because String is Serializable.
        view.findViewById(R.id.commitaudit_return_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is fetched inside the click handler, so a value changed after the view
                // was created is the one that gets sent.
                RelativeState state = RelativeState.getInstance();
                ARouter.getInstance()
                        .build("/query/main")
                        .withBoolean("isRelative", false)
                        .withString("Authorization", state != null ? state.getAuthToken() : "")
                        .withSerializable("currentUser", state != null ? state.getCurrentUser() : "")
                        .withSerializable("select_location", state != null ? state.getSelectedLocation() : "")
                        .withString("route_url", state != null ? state.getRouteUrl() : "")
                        .withString("centerUrl", state != null ? state.getCenterUrl() : "")
                        .withString("fileUrl", state != null ? state.getFileUrl() : "")
                        .withString("deviceToken", state != null ? state.getDeviceToken() : "")
                        .navigation();
            }
        });

        // voiceOpen and isUserLocalRecon are true unless the state holds exactly Boolean.FALSE. A
        // getter returning null gives !FALSE.equals(null), which is true. A null state gives false
        // through the && short-circuit.
        view.findViewById(R.id.commitaudit_return_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeState state = RelativeState.getInstance();
                ARouter.getInstance()
                        .build("/rela/view/relaSocialCard")
                        .withString("centerUrl", state != null ? state.getCenterUrl() : "")
                        .withString("Authorization", state != null ? state.getAuthToken() : "")
                        .withSerializable("currentUser", state != null ? state.getCurrentUser() : "")
                        .withSerializable("select_location", state != null ? state.getSelectedLocation() : "")
                        .withString("route_url", state != null ? state.getRouteUrl() : "")
                        .withString("fileUrl", state != null ? state.getFileUrl() : "")
                        .withBoolean("voiceOpen", state != null && !Boolean.FALSE.equals(state.getVoiceOpen()))
                        .withBoolean("isUserLocalRecon", state != null && !Boolean.FALSE.equals(state.getUserLocalRecon()))
                        .withString("deviceToken", state != null ? state.getDeviceToken() : "")
                        .navigation();
            }
        });
    }
}
