/*
 * Applies the "who added me" response to RelativeListFragment. On code 0 it hides both add
 * buttons, installs a new WhoAddMeAdapter on memberList with the returned list and stops the
 * refresh spinner. Like MeAddWhoLoadCallback, it works on the fragment's fields directly. It
 * differs only in the adapter and in ignoring the member count.
 */
package com.calvatix.socialsecurity.module_reletive.view.relative;

import android.view.View;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_reletive.adapter.WhoAddMeAdapter;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Handles the "who added me" response. This tab offers no adding, so both add buttons are hidden
 * whatever the count.
 */
final class WhoAddMeLoadCallback implements Function1 {
    private final RelativeListFragment fragment;

    private WhoAddMeLoadCallback(RelativeListFragment fragment) {
        this.fragment = fragment;
    }

    public static Function1 create(RelativeListFragment fragment) {
        return new WhoAddMeLoadCallback(fragment);
    }

    @Override
    public Object invoke(Object o) {

        ResponseEntity response = (ResponseEntity) o;
        // Same result rules as MeAddWhoLoadCallback: a null response or null code does nothing, and a
        // non-zero code only stops the spinner.
        if (response != null && response.getResultCode() != null) {
            if (response.getResultCode() == 0) {
                // Null data becomes an empty list, so the adapter always gets a list and shows no
                // rows.
                if (response.getData() == null) {
                    response.setData(new ArrayList<>());
                }

                // Each button is touched only while the fragment's activity exists and is not
                // finishing, since the reply can come after the user has left.
                if (fragment.addButton != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    fragment.addButton.setVisibility(View.GONE);
                }
                if (fragment.addFlowButton != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    fragment.addFlowButton.setVisibility(View.GONE);
                }
                // Uses WhoAddMeAdapter instead of the member adapter. It is replaced on every
                // load.
                WhoAddMeAdapter memberAdapter = new WhoAddMeAdapter(fragment.getContext(), fragment.memberList, new ArrayList<>());

                memberAdapter.setData((ArrayList) response.getData());

                fragment.memberList.setAdapter(memberAdapter);

                // The spinner stops on success and on error alike; only a null response or null
                // code leaves it running.
                fragment.hideRefreshing();
            } else {
                fragment.hideRefreshing();
            }
        }

        return Unit.INSTANCE;
    }
}
