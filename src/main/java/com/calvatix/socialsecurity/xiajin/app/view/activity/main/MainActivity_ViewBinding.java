/*
 * Binds MainActivity's images, labels and three tab views to its fields and attaches the tab click
 * handlers, then undoes all of it in unbind. The constructor runs once against the inflated root
 * passed as source. unbind clears the target reference before anything else, so a second call
 * throws. It detaches the listeners through the tab views kept in this object's own fields.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value here marks the bindings as already
   * cleared.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove the click listener; the other two tab fields serve the same
   * purpose.
   */
  private View firstTabView;

  private View secondTabView;

  private View thirdTabView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Optional lookups leave the field null when the id is absent from the layout, whereas
    // secondText uses a required lookup that throws if its view is missing.
    target.firstImage = Utils.findOptionalViewAsType(source, R.id.main_first_image, "field 'firstImage'", ImageView.class);
    target.secondImage = Utils.findOptionalViewAsType(source, R.id.main_second_image, "field 'secondImage'", ImageView.class);
    target.thirdImage = Utils.findOptionalViewAsType(source, R.id.main_third_image, "field 'thirdImage'", ImageView.class);
    target.firstText = Utils.findOptionalViewAsType(source, R.id.main_first_text, "field 'firstText'", TextView.class);
    target.secondText = Utils.findRequiredViewAsType(source, R.id.main_second_text, "field 'secondText'", TextView.class);
    target.thirdText = Utils.findOptionalViewAsType(source, R.id.main_third_text, "field 'thirdText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.main_first_tab, "method 'firstClick' and method 'onMainFirstTabClicked'");
    firstTabView = view;
    // ButterKnife's debouncing listener drops a click that arrives while the previous one is still
    // being handled; firstClick always runs before onMainFirstTabClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.firstClick();
        target.onMainFirstTabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_second_tab, "method 'secondClick' and method 'onMainSecondTabClicked'");
    secondTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.secondClick();
        target.onMainSecondTabClicked();
      }
    });
    // Unlike the other two tabs, the third tab triggers a single target method.
    view = Utils.findRequiredView(source, R.id.main_third_tab, "method 'thirdClick'");
    thirdTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.thirdClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Reading and nulling the target first makes a repeated unbind fail immediately instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstImage = null;
    target.secondImage = null;
    target.thirdImage = null;
    target.firstText = null;
    target.secondText = null;
    target.thirdText = null;

    firstTabView.setOnClickListener(null);
    firstTabView = null;
    secondTabView.setOnClickListener(null);
    secondTabView = null;
    thirdTabView.setOnClickListener(null);
    thirdTabView = null;
  }
}
