/*
 * Validates the add-relative form in a fixed order and stops at the first failure with a toast. It
 * checks for a non-empty name and ID number, then the ID through IdCardValidator, then the
 * insurance type, relationship and location. Only when every check passes does it call
 * AddRelaActivity.confirmAddRelative.
 */
package com.calvatix.socialsecurity.module_reletive.flow.addrelative;

import android.view.View;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_reletive.state.RelativeState;
import com.calvatix.socialsecurity.module_reletive.util.IdCardValidator;

final class ConfirmClickListener implements View.OnClickListener {
  private final AddRelaActivity activity;

  private ConfirmClickListener(AddRelaActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(AddRelaActivity activity) {
    return new ConfirmClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    // Tests the raw text, while confirmAddRelative sends trimmed values.
    if (activity.nameInput.getText().toString().isEmpty()
        || activity.idCardInput.getText().toString().isEmpty()) {
      Toast.makeText(activity, "亲属姓名或身份证号不能为空", Toast.LENGTH_SHORT).show();
      return;
    }

    if (!IdCardValidator.isValid(activity.idCardInput.getText().toString())) {
      Toast.makeText(activity, "身份证号码不合法", Toast.LENGTH_SHORT).show();
      return;
    }

    // The null location check matters because confirmAddRelative reads the location's fields
    // unguarded.
    if (activity.insuranceTypeView.getText().toString().isEmpty()
        || activity.relationView.getText().toString().isEmpty()
        || RelativeState.getInstance().getSelectedLocation() == null) {
      Toast.makeText(activity, "信息填写不完整", Toast.LENGTH_SHORT).show();
      return;
    }

    activity.confirmAddRelative();
  }
}
