/*
 * Relays a picker selection to PersonalInfoEditActivity.onPicked, handing over the activity and
 * the list given to create together with the three option indices and the view, so the handler
 * gets the list alongside the indices.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.List;

final class PersonalInfoEditPickerListener implements OptionsPickerView.OnOptionsSelectListener {
  private final PersonalInfoEditActivity activity;

  /**
   * Raw list kept by reference and never copied here, so changes the caller makes to it later are
   * visible when a selection arrives.
   */
  private final List items;

  private PersonalInfoEditPickerListener(PersonalInfoEditActivity activity, List items) {
    this.activity = activity;
    this.items = items;
  }

  @Override
  public void onOptionsSelect(int options1, int options2, int options3, View view) {
    PersonalInfoEditActivity.onPicked(activity, items, options1, options2, options3, view);
  }

  public static OptionsPickerView.OnOptionsSelectListener create(PersonalInfoEditActivity activity, List items) {
    return new PersonalInfoEditPickerListener(activity, items);
  }
}
