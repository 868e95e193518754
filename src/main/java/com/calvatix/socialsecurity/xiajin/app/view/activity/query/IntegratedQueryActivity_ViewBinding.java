/*
 * Connects five tappable views in IntegratedQueryActivity's layout to its help, pension, medicine,
 * retired and grant methods. The constructor looks up each view by id in source, keeps it in a
 * field and installs a listener that forwards taps to the target. unbind removes each listener and
 * drops each reference, so the views no longer call into the activity.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.query;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class IntegratedQueryActivity_ViewBinding implements Unbinder {
  /**
   * target is set in the constructor and cleared by unbind. unbind uses this to detect a second
   * call and throws.
   */
  private IntegratedQueryActivity target;

  private View actionFeedbackView;
  private View queryPensionView;
  private View queryMedicineView;
  private View queryRetiredView;
  private View grantView;

  @UiThread
  public IntegratedQueryActivity_ViewBinding(final IntegratedQueryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when source lacks the id, and the quoted text names the bound method
    // in that failure.
    view = Utils.findRequiredView(source, R.id.action_feedback, "method 'help'");
    actionFeedbackView = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous one has been handled,
    // so a double tap does not start two request chains.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.help();
      }
    });
    view = Utils.findRequiredView(source, R.id.query_pension_container, "method 'pension'");
    queryPensionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pension();
      }
    });
    view = Utils.findRequiredView(source, R.id.query_medicine_container, "method 'medicine'");
    queryMedicineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.medicine();
      }
    });
    view = Utils.findRequiredView(source, R.id.query_retired_container, "method 'retired'");
    queryRetiredView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retired();
      }
    });
    view = Utils.findRequiredView(source, R.id.grant_view_container, "method 'grant'");
    grantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.grant();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its field is cleared, so afterwards no view holds a path
    // back to the activity.
    actionFeedbackView.setOnClickListener(null);
    actionFeedbackView = null;
    queryPensionView.setOnClickListener(null);
    queryPensionView = null;
    queryMedicineView.setOnClickListener(null);
    queryMedicineView = null;
    queryRetiredView.setOnClickListener(null);
    queryRetiredView = null;
    grantView.setOnClickListener(null);
    grantView = null;
  }
}
