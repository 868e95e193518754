/*
 * Connects an answer row's view holder to its views and later releases them. The constructor looks
 * up four child views of the row by id and stores them in the holder's fields, and unbind clears
 * the same fields and may run only once per binding.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.vatsal.imagezoomer.ImageZoomButton;

public class AnswerAdapter$AnswerViewHolder_ViewBinding implements Unbinder {
  private AnswerAdapter.AnswerViewHolder target;

  @UiThread
  public AnswerAdapter$AnswerViewHolder_ViewBinding(AnswerAdapter.AnswerViewHolder target,
      View source) {
    this.target = target;

    // Optional lookups leave a field null when the row layout lacks that id, which is why the
    // holder's fields are marked nullable.
    target.answerUserName = Utils.findOptionalViewAsType(source, R.id.answer_user_name, "field 'answerUserName'", TextView.class);
    target.answerExtraPhoto = Utils.findOptionalViewAsType(source, R.id.answer_extra_photo, "field 'answerExtraPhoto'", ImageZoomButton.class);
    target.answerContent = Utils.findOptionalViewAsType(source, R.id.answer_content, "field 'answerContent'", TextView.class);
    target.answerTime = Utils.findOptionalViewAsType(source, R.id.answer_time, "field 'answerTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerAdapter.AnswerViewHolder target = this.target;
    // The target is dropped before the fields are cleared, so a second unbind call ends here with
    // an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answerUserName = null;
    target.answerExtraPhoto = null;
    target.answerContent = null;
    target.answerTime = null;
  }
}
