/*
 * Takes the law item chosen in a LawsAdapter and passes it, with the activity captured at
 * creation, to LawsActivity.showDetail.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import com.calvatix.socialsecurity.xiajin.app.adapter.LawsAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.LawsBean;

final class LawsItemClickCallback implements LawsAdapter.LawsItemListener {
    private final LawsActivity activity;

    private LawsItemClickCallback(LawsActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a fresh callback on every call, and it keeps the activity reference for as long as
     * it lives.
     */
    public static LawsAdapter.LawsItemListener create(LawsActivity activity) {
        return new LawsItemClickCallback(activity);
    }

    @Override
    public void onLawSelected(LawsBean lawsBean) {
        LawsActivity.showDetail(activity, lawsBean);
    }
}
