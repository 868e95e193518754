/*
 * Shows the screen reached after binding a relative fails, and lets the user retry through
 * recognition or go back to the relative list. The AgentMember passed under the "agentMember"
 * argument is read once in onViewCreated. The retry listener captures it and forwards it together
 * with the token, user, location parts and URLs held in RelativeState. RelativeState.getInstance()
 * and its selected location must be non-null when a button is pressed, because neither is checked
 * here. The retry opens its screen for a result on the host activity, while the return button
 * routes away and finishes that activity.
 */
package com.calvatix.socialsecurity.module_reletive.view.relative;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.network.http.UserAgent;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.state.RelativeState;

public class FailedBindFragment extends Fragment {

    /**
     * Gets the idNumberEnc and userName of the passed AgentMember in onViewCreated; each fragment
     * instance has its own.
     */
    MeBindWhoEntity bindWho = new MeBindWhoEntity();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faild_bind, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() must hold an AgentMember under "agentMember". If the bundle is missing,
        // getSerializable throws. If the entry is missing, agentMember is null and the next line
        // throws.
        AgentMember agentMember = ((AgentMember) getArguments().getSerializable("agentMember"));
        bindWho.setIdNumberEnc(agentMember.getIdNumberEnc());
        bindWho.setUserName(agentMember.getUserName());

        view.findViewById(R.id.failed_goto_recognize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing only happens while the host activity is attached and not finishing,
                // because that activity is the one that receives the result.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Province, city and county are sent as three separate strings, not as the
                    // select_location object the other routes use, and isUniversal and isRelative
                    // are fixed to true. navigation(getActivity(), 1564) starts the screen for a
                    // result, so the reply reaches the host activity's onActivityResult with
                    // request code 1564, not this fragment.
                    ARouter.getInstance()
                            .build("/recognize/activity/main")
                            .withString("UserAgent", UserAgent.get())
                            .withString("Authorization", RelativeState.getInstance().getAuthToken())
                            .withSerializable("currentUser", RelativeState.getInstance().getCurrentUser())
                            .withString("selectProvince", RelativeState.getInstance().getSelectedLocation().getProvince())
                            .withString("selectCity", RelativeState.getInstance().getSelectedLocation().getCity())
                            .withString("selectCounty", RelativeState.getInstance().getSelectedLocation().getCounty())
                            .withString("route_url", RelativeState.getInstance().getRouteUrl())
                            .withString("deviceToken", RelativeState.getInstance().getDeviceToken())
                            .withString("fileUrl", RelativeState.getInstance().getFileUrl())
                            .withBoolean("isUniversal", true)
                            .withBoolean("isRelative", true)
                            .withSerializable("agentMember", agentMember)
                            .withString("parentAppVersion", RelativeState.getInstance().getParentAppVersion())
                            .withBoolean("voiceOpen", !Boolean.FALSE.equals(RelativeState.getInstance().getVoiceOpen()))
                            .withBoolean("isUseLocalRecon", !Boolean.FALSE.equals(RelativeState.getInstance().getUserLocalRecon()))
                            .navigation(getActivity(), 1564);
                }
            }
        });

        view.findViewById(R.id.return_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every value is read from RelativeState at click time. voiceOpen and
                // isUserLocalRecon are true unless the stored value is exactly Boolean.FALSE, so a
                // null value counts as true.
                ARouter.getInstance()
                        .build("/rela/view/relaSocialCard")
                        .withString("centerUrl", RelativeState.getInstance().getCenterUrl())
                        .withString("Authorization", RelativeState.getInstance().getAuthToken())
                        .withSerializable("currentUser", RelativeState.getInstance().getCurrentUser())
                        .withSerializable("select_location", RelativeState.getInstance().getSelectedLocation())
                        .withString("route_url", RelativeState.getInstance().getRouteUrl())
                        .withString("fileUrl", RelativeState.getInstance().getFileUrl())
                        .withBoolean("voiceOpen", !Boolean.FALSE.equals(RelativeState.getInstance().getVoiceOpen()))
                        .withBoolean("isUserLocalRecon", !Boolean.FALSE.equals(RelativeState.getInstance().getUserLocalRecon()))
                        .withString("deviceToken", RelativeState.getInstance().getDeviceToken())
                        .navigation();
                // The host activity is finished after the route starts, which removes this failure
                // screen from the back stack, so back from the list does not return here.
                getActivity().finish();
            }
        });
    }
}
