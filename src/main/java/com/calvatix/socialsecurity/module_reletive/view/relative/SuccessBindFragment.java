/*
 * Shows the screen reached after a relative is bound, sends the bind request to the server and
 * prepares the data for the two exit routes. In onViewCreated, the AgentMember from the
 * "agentMember" argument drives a bindRelative call through ApiManager, and any error result is
 * shown by ToastErrorCallback. The same AgentMember is copied, together with the selected
 * location, into bindWho. The "/query/main" route sends bindWho with isRelative true. Both routes
 * clear the current task and finish the host activity, and they read all other values from
 * RelativeState when a button is pressed.
 */
package com.calvatix.socialsecurity.module_reletive.view.relative;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.network.ApiManager;
import com.calvatix.socialsecurity.module_common.network.ResponseObserver;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.state.RelativeState;
import com.calvatix.socialsecurity.module_reletive.api.RelativeApi;

public class SuccessBindFragment extends Fragment {

    /**
     * Built once per fragment and filled in onViewCreated. Its fields stay unset when agentMember
     * or the selected location is null.
     */
    MeBindWhoEntity bindWho = new MeBindWhoEntity();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_success_bind, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AgentMember agentMember = ((AgentMember) getArguments().getSerializable("agentMember"));
        // The bind request is sent only when the center URL, the AgentMember and its bindUserId
        // are all present. It is sent again each time the view is created.
        if (RelativeState.getInstance().getCenterUrl() != null && agentMember != null && agentMember.getBindUserId() != null) {
            // The service is created with the center URL plus "/foundation/v1.1/mobile/" as its
            // base. The request carries the auth token and the relative's bindUserId, and
            // ToastErrorCallback shows a non-zero result code as a toast.
            ApiManager.RequestHelper.subscribe(
                    ApiManager.RequestHelper.createService(RelativeState.getInstance().getCenterUrl() + "/foundation/v1.1/mobile/",
                            RelativeApi.class)
                            .bindRelative(RelativeState.getInstance().getAuthToken(), agentMember.getBindUserId()),
                    new ResponseObserver(getContext(), true, ToastErrorCallback.create(this)));
        }
        // bindWho carries the relative's ids, name and place to the query screen as "bindRelative".
        if (agentMember != null) {
            bindWho.setRelativesId(agentMember.getBindUserId());
            // Objects.toString keeps a null id as null instead of turning it into "null". A
            // non-null id such as the number 42 becomes "42".
            bindWho.setBindUserId(java.util.Objects.toString(agentMember.getBindUserId(), null));
            bindWho.setIdNumberEnc(agentMember.getIdNumberEnc());
            bindWho.setUserName(agentMember.getUserName());
        }
        // The three location fields are copied only when a location is selected; otherwise they
        // stay unset in bindWho.
        if (RelativeState.getInstance().getSelectedLocation() != null) {
            bindWho.setProvince(RelativeState.getInstance().getSelectedLocation().getProvince());
            bindWho.setCity(RelativeState.getInstance().getSelectedLocation().getCity());
            bindWho.setCounty(RelativeState.getInstance().getSelectedLocation().getCounty());
        }
        view.findViewById(R.id.success_return_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TASK together with FLAG_ACTIVITY_NEW_TASK empties the
                // current task and makes the routed screen its root, so none of the bind flow
                // stays beneath it.
                ARouter.getInstance()
                        .build("/query/main")
                        .withBoolean("isRelative", true)
                        .withSerializable("bindRelative", bindWho)
                        .withString("Authorization", RelativeState.getInstance().getAuthToken())
                        .withSerializable("currentUser", RelativeState.getInstance().getCurrentUser())
                        .withSerializable("select_location", RelativeState.getInstance().getSelectedLocation())
                        .withString("route_url", RelativeState.getInstance().getRouteUrl())
                        .withString("fileUrl", RelativeState.getInstance().getFileUrl())
                        .withString("deviceToken", RelativeState.getInstance().getDeviceToken())
                        .withString("centerUrl", RelativeState.getInstance().getCenterUrl())
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
                getActivity().finish();
            }
        });
        view.findViewById(R.id.success_return_relative_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the query route, this route sends no bindRelative. It sends voiceOpen and
                // isUserLocalRecon, each true unless the stored value is exactly Boolean.FALSE.
                ARouter.getInstance()
                        .build("/rela/view/relaSocialCard")
                        .withString("centerUrl", RelativeState.getInstance().getCenterUrl())
                        .withString("Authorization", RelativeState.getInstance().getAuthToken())
                        .withSerializable("currentUser", RelativeState.getInstance().getCurrentUser())
                        .withSerializable("select_location", RelativeState.getInstance().getSelectedLocation())
                        .withString("route_url", RelativeState.getInstance().getRouteUrl())
                        .withString("fileUrl", RelativeState.getInstance().getFileUrl())
                        .withString("deviceToken", RelativeState.getInstance().getDeviceToken())
                        .withBoolean("voiceOpen", !Boolean.FALSE.equals(RelativeState.getInstance().getVoiceOpen()))
                        .withBoolean("isUserLocalRecon", !Boolean.FALSE.equals(RelativeState.getInstance().getUserLocalRecon()))
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
                getActivity().finish();
            }
        });
    }
}
