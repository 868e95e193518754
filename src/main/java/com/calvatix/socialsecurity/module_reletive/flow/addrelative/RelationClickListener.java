package com.calvatix.socialsecurity.module_reletive.flow.addrelative;

import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.List;

final class RelationClickListener implements View.OnClickListener {
  private final AddRelaActivity activity;
  private final List asList;

  private RelationClickListener(AddRelaActivity activity, List asList) {
    this.activity = activity;
    this.asList = asList;
  }

  public static View.OnClickListener create(AddRelaActivity activity, List asList) {
    return new RelationClickListener(activity, asList);
  }

  @Override
  public void onClick(View v) {
    // A new picker is built on every click, with PickerSelectListener writing the choice back.
    OptionsPickerView pvNoLinkOptions = new OptionsPickerView.Builder(activity, PickerSelectListener.create(activity, asList))
        .build();

    pvNoLinkOptions.setPicker(asList);

    // Preselects the current relation if the shown text is one of the entries. Otherwise the
    // picker keeps its default position.
    if (asList.indexOf(activity.relationView.getText()) != -1) {
      pvNoLinkOptions.setSelectOptions(asList.indexOf(activity.relationView.getText()));
    }
    pvNoLinkOptions.show();
  }
}
