/*
 * Connects a category row's holder to its icon and name views and releases them again. The
 * constructor fills both fields from the row by id and leaves a field null if the layout lacks its
 * view. Unbind clears both fields and throws if called a second time.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class QuestionCategoryAdapter$QuestionCategoryViewHolder_ViewBinding implements Unbinder {
  private QuestionCategoryAdapter.QuestionCategoryViewHolder target;

  @UiThread
  public QuestionCategoryAdapter$QuestionCategoryViewHolder_ViewBinding(
      QuestionCategoryAdapter.QuestionCategoryViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findOptionalViewAsType(source, R.id.category_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findOptionalViewAsType(source, R.id.category_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionCategoryAdapter.QuestionCategoryViewHolder target = this.target;
    // The target is nulled before the fields, so a repeated unbind is caught by this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
  }
}
