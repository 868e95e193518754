/*
 * Binds SystemMessageActivity's message list and clears it again. The constructor looks the view
 * up in the given source view, and unbind releases it.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class SystemMessageActivity_ViewBinding implements Unbinder {
  private SystemMessageActivity target;

  @UiThread
  public SystemMessageActivity_ViewBinding(SystemMessageActivity target, View source) {
    this.target = target;

    // This is an optional lookup, so a layout without this id gives null instead of throwing.
    target.messageList = Utils.findOptionalViewAsType(source, R.id.message_list, "field 'messageList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemMessageActivity target = this.target;
    // A second unbind call fails here, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageList = null;
  }
}
