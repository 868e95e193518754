/*
 * Opens SelectInsuranceTypeActivity for a result, passing along the types already chosen.
 */
package com.calvatix.socialsecurity.module_reletive.flow.addrelative;

import android.content.Intent;
import android.view.View;

final class InsuranceTypeClickListener implements View.OnClickListener {
  private final AddRelaActivity activity;

  private InsuranceTypeClickListener(AddRelaActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(AddRelaActivity activity) {
    return new InsuranceTypeClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent();
    // The result arrives in AddRelaActivity.onActivityResult under request code 56165.
    intent.putExtra("selectList", activity.selectedInsuranceTypes);
    intent.setClass(activity, SelectInsuranceTypeActivity.class);
    // 通过intent再传到该activity中获得数据列表进行显示，并返回用户选中参保
    activity.startActivityForResult(intent, 56165);
  }
}
