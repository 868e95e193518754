/*
 * Forwards a category selection from PayCategoryAdapter to PayThirdStepActivity.onCategorySelected
 * as the raw adapter position, with no range check here.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import com.calvatix.socialsecurity.xiajin.app.adapter.PayCategoryAdapter;

final class PayThirdStepPageListener implements PayCategoryAdapter.OnCategorySelectedListener {
    private final PayThirdStepActivity activity;

    private PayThirdStepPageListener(PayThirdStepActivity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so this static factory is the only way to get an instance.
     */
    public static PayCategoryAdapter.OnCategorySelectedListener create(PayThirdStepActivity activity) {
        return new PayThirdStepPageListener(activity);
    }

    @Override
    public void onCategorySelected(int position) {
        activity.onCategorySelected(position);
    }
}
