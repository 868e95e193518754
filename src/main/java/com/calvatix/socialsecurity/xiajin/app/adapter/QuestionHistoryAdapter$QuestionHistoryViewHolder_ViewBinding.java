/*
 * Connects a question history row's holder to its title, code, time and unread-marker views, then
 * releases them. The constructor fills the four fields by id from the row. Unbind nulls the same
 * four fields, and because it first drops its target, a second unbind throws instead of clearing
 * again.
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

public class QuestionHistoryAdapter$QuestionHistoryViewHolder_ViewBinding implements Unbinder {
  private QuestionHistoryAdapter.QuestionHistoryViewHolder target;

  @UiThread
  public QuestionHistoryAdapter$QuestionHistoryViewHolder_ViewBinding(
      QuestionHistoryAdapter.QuestionHistoryViewHolder target, View source) {
    this.target = target;

    target.questionsTitle = Utils.findOptionalViewAsType(source, R.id.questions_title, "field 'questionsTitle'", TextView.class);
    target.questionsCode = Utils.findOptionalViewAsType(source, R.id.questions_code, "field 'questionsCode'", TextView.class);
    target.questionsTime = Utils.findOptionalViewAsType(source, R.id.questions_time, "field 'questionsTime'", TextView.class);
    // The unread marker is found as an ImageView, and like the text views it stays null if the
    // layout has no view with that id.
    target.isRead = Utils.findOptionalViewAsType(source, R.id.is_read, "field 'isRead'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionHistoryAdapter.QuestionHistoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionsTitle = null;
    target.questionsCode = null;
    target.questionsTime = null;
    target.isRead = null;
  }
}
