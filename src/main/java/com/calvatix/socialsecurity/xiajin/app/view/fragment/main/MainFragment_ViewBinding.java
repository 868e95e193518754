/*
 * ButterKnife binding for the fragment's five menu entries. The constructor finds five required
 * views in the fragment's layout. It gives each one a debouncing click listener that calls one
 * menu method on the fragment. unbind later removes those listeners and drops every reference. The
 * constructor runs once, after the layout exists. unbind runs at most once after it, and a second
 * unbind throws.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

/**
 * Binds MainFragment's five menu entries to their click handlers.
 */
public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * Each of these views is kept only so that unbind can remove its listener.
   */
  private View view_main_fun_query;

  private View view_main_fun_get_personal_identify;

  private View view_main_fun_pay;

  private View view_main_fun_query_policy;

  private View view_main_fun_customer_service;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source and puts the quoted text in the
    // message. A layout missing any of the five menu views therefore fails here, at bind time.
    view = Utils.findRequiredView(source, R.id.main_fun_query, "method 'menuQuery'");
    view_main_fun_query = view;
    // The debouncing base drops clicks until a reset posted on the main thread has run. The gate
    // is shared by every such listener, so a fast double tap calls menuQuery only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuQuery();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_fun_get_personal_identify, "method 'menuUserAuth'");
    view_main_fun_get_personal_identify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuUserAuth();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_fun_pay, "method 'menuUserPay'");
    view_main_fun_pay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuUserPay();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_fun_query_policy, "method 'menuPolicy'");
    view_main_fun_query_policy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_fun_customer_service, "method 'menuFeedback'");
    view_main_fun_customer_service = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuFeedback();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // target is cleared before the listeners, so a repeat call finds null and throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener releases the anonymous class that captured target, so the views no
    // longer keep the fragment reachable.
    view_main_fun_query.setOnClickListener(null);
    view_main_fun_query = null;
    view_main_fun_get_personal_identify.setOnClickListener(null);
    view_main_fun_get_personal_identify = null;
    view_main_fun_pay.setOnClickListener(null);
    view_main_fun_pay = null;
    view_main_fun_query_policy.setOnClickListener(null);
    view_main_fun_query_policy = null;
    view_main_fun_customer_service.setOnClickListener(null);
    view_main_fun_customer_service = null;
  }
}
