/*
 * Connects ChooseAuthTypeActivity's views to its fields and click handlers, and undoes that in
 * unbind. The constructor looks up two optional hint TextViews and three required clickable views.
 * It keeps each clickable view so that unbind can remove its listener.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class ChooseAuthTypeActivity_ViewBinding implements Unbinder {
  private ChooseAuthTypeActivity target;

  private View typeHelpOthersView;

  private View typeHelpSelfView;

  private View actionFeedbackView;

  @UiThread
  public ChooseAuthTypeActivity_ViewBinding(final ChooseAuthTypeActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookups return null instead of throwing when the id is absent from the layout.
    target.helpOthersHint = Utils.findOptionalViewAsType(source, R.id.help_others_hint, "field 'helpOthersHint'", TextView.class);
    target.helpSelfHint = Utils.findOptionalViewAsType(source, R.id.help_self_hint, "field 'helpSelfHint'", TextView.class);
    // Required lookup: a missing view throws, and the message names the handler method.
    view = Utils.findRequiredView(source, R.id.type_help_others, "method 'typeHelpOthers'");
    typeHelpOthersView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, which keeps a
    // double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.typeHelpOthers();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_help_self, "method 'typeHelpSelf'");
    typeHelpSelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.typeHelpSelf();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_feedback, "method 'actionFeedback'");
    actionFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionFeedback();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseAuthTypeActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpOthersHint = null;
    target.helpSelfHint = null;

    // Listeners are removed so the views no longer hold the anonymous listeners that reference the
    // activity.
    typeHelpOthersView.setOnClickListener(null);
    typeHelpOthersView = null;
    typeHelpSelfView.setOnClickListener(null);
    typeHelpSelfView = null;
    actionFeedbackView.setOnClickListener(null);
    actionFeedbackView = null;
  }
}
