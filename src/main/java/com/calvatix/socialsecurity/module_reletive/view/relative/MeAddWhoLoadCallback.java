package com.calvatix.socialsecurity.module_reletive.view.relative;

import android.view.View;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_reletive.adapter.RelativeMemberAdapter;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Implemented as a Kotlin Function1, so invoke takes and returns Object and must end with
 * Unit.INSTANCE.
 */
final class MeAddWhoLoadCallback implements Function1 {
    private final RelativeListFragment fragment;

    private MeAddWhoLoadCallback(RelativeListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the constructor; each call wraps the given fragment in a new handler.
     */
    public static Function1 create(RelativeListFragment fragment) {
        return new MeAddWhoLoadCallback(fragment);
    }

    @Override
    public Object invoke(Object o) {
        // Raw type: the data is later cast to ArrayList with no check on its element type.
        ResponseEntity response = (ResponseEntity) o;
        // A null response or null result code leaves the list and spinner untouched. A non-zero
        // code only stops the spinner.
        if (response != null && response.getResultCode() != null) {
            if (response.getResultCode() == 0) {
                // Null data becomes an empty list, so the size check and the adapter below always
                // get a list.
                if (response.getData() == null) {
                    response.setData(new ArrayList<>());
                }

                // From four members on, only the lower "add more" button is shown
                if (((ArrayList) response.getData()).size() >= 4) {
                        // Each view update checks for a live, non-finishing activity, because the
                        // response can arrive after the user has left.
                        if (fragment.addButton != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                            fragment.addButton.setVisibility(View.GONE);
                        }
                        if (fragment.addFlowButton != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                            fragment.addFlowButton.setVisibility(View.VISIBLE);
                                fragment.addFlowButton.setText("继续添加");
                        }
                } else {
                    // Below four members the upper button shows and the lower one hides. With 0
                    // members the text is "马上添加", with 1 to 3 it is "继续添加", and from 4 on only the
                    // lower button shows.
                    if (fragment.addButton != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        if (((ArrayList) response.getData()).isEmpty()) {
                            fragment.addButton.setText("马上添加");
                        } else {
                            fragment.addButton.setText("继续添加");
                        }
                        fragment.addButton.setVisibility(View.VISIBLE);
                    }
                    if (fragment.addFlowButton != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        fragment.addFlowButton.setVisibility(View.GONE);
                    }
                }

                // A new adapter replaces the old one on every load, including pull-to-refresh.
                RelativeMemberAdapter memberAdapter = new RelativeMemberAdapter(fragment.getContext(), fragment.memberList, new ArrayList<>());

                // The adapter is built with an empty list and then given the response data through
                // setData.
                memberAdapter.setData((ArrayList) response.getData());

                fragment.memberList.setAdapter(memberAdapter);

                // The spinner stops after the adapter is set, so the refresh ends with the new
                // rows in place.
                fragment.hideRefreshing();
            } else {
                fragment.hideRefreshing();
            }
        }

        return Unit.INSTANCE;
    }
}
