/*
 * Connects a question list row's holder to its title and unread-marker views, then releases them.
 * The constructor fills both fields by id from the row, and unbind clears them once and throws on
 * a repeated call.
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

public class QuestionListAdapter$QuestionListViewHolder_ViewBinding implements Unbinder {
  private QuestionListAdapter.QuestionListViewHolder target;

  @UiThread
  public QuestionListAdapter$QuestionListViewHolder_ViewBinding(
      QuestionListAdapter.QuestionListViewHolder target, View source) {
    this.target = target;

    target.questionsTitle = Utils.findOptionalViewAsType(source, R.id.questions_title, "field 'questionsTitle'", TextView.class);
    // Either lookup leaves its field null when the row layout lacks that id, which matches the
    // holder's nullable fields.
    target.isRead = Utils.findOptionalViewAsType(source, R.id.is_read, "field 'isRead'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionListAdapter.QuestionListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionsTitle = null;
    target.isRead = null;
  }
}
