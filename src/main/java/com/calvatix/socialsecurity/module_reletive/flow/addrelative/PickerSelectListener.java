/*
 * Writes the relationship the user picked into AddRelaActivity's relation label.
 */
package com.calvatix.socialsecurity.module_reletive.flow.addrelative;

import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.List;

final class PickerSelectListener implements OptionsPickerView.OnOptionsSelectListener {
  private final AddRelaActivity activity;
  private final List relations;

  private PickerSelectListener(AddRelaActivity activity, List relations) {
    this.activity = activity;
    this.relations = relations;
  }

  public static OptionsPickerView.OnOptionsSelectListener create(AddRelaActivity activity, List relations) {
    return new PickerSelectListener(activity, relations);
  }

  @Override
  public void onOptionsSelect(int options1, int option2, int options3, View v) {
    // options1 indexes the single-column list RelationClickListener gave the picker; option2 and
    // options3 are unused.
    activity.relationView.setText((CharSequence) relations.get(options1));
  }
}
