/*
 * Builds and shows a one-column options picker over the relationship list on each click, with
 * PickerSelectListener handling the choice.
 */
package com.calvatix.socialsecurity.module_reletive.flow.addrelative;

import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.List;

final class RelationClickListener implements View.OnClickListener {
  private final AddRelaActivity activity;
  private final List relations;

  private RelationClickListener(AddRelaActivity activity, List relations) {
    this.activity = activity;
    this.relations = relations;
  }

  public static View.OnClickListener create(AddRelaActivity activity, List relations) {
    return new RelationClickListener(activity, relations);
  }

  @Override
  public void onClick(View v) {
    OptionsPickerView picker = new OptionsPickerView.Builder(activity, PickerSelectListener.create(activity, relations))
        .build();

    picker.setPicker(relations);

    // Preselects the current label when it equals an entry; otherwise indexOf returns -1 and the
    // picker keeps its default position.
    if (relations.indexOf(activity.relationView.getText()) != -1) {
      picker.setSelectOptions(relations.indexOf(activity.relationView.getText()));
    }
    picker.show();
  }
}
