/*
 * ButterKnife binding for MyFragment. The constructor first fills eleven view fields on the
 * fragment; four of them are optional and may be null. It then attaches debouncing click listeners
 * to eleven required views, each calling one fragment method. Those views are also stored here so
 * unbind can detach them. unbind must follow the constructor exactly once: it clears the
 * fragment's fields, then the listeners, and a second call throws.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.AppCompatTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

/**
 * Binds MyFragment's profile views and entries; unbind() reverses every assignment made here.
 */
public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and read first in unbind, where null marks the binding as already
   * released.
   */
  private MyFragment target;

  /**
   * Each of these eleven views is stored only so that unbind can detach its listener and drop the
   * reference.
   */
  private View view_recognize_collect_my_text_videos_sum;

  private View view_recognize_collect_text_photos_sum;

  private View view_recognize_collect_text_id_number;

  private View view_recognize_collect_text_id_sum;

  private View view_recognize_detail_container_first_check;

  private View view_recognize_detail_container_id_number;

  private View view_app_qr_code;

  private View view_container_my_authenticate_entries;

  private View view_container_my_authenticate;

  private View view_action_check_update;

  private View view_action_settings;

  /**
   * Runs on the UI thread once the layout has been inflated into source. A required view that is
   * missing, or of the wrong type, throws mid-construction. Fields assigned before the throw stay
   * set on the fragment.
   */
  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null when the id is missing. userName, idNumber, versionCode
    // and newQuestionAnswerIcon may therefore be null, and MyFragment code reading them has to
    // allow for that.
    target.userName = Utils.findOptionalViewAsType(source, R.id.recognize_detail_unpass_reason, "field 'userName'", AppCompatTextView.class);
    target.idNumber = Utils.findOptionalViewAsType(source, R.id.recognize_detail_container_check_result, "field 'idNumber'", AppCompatTextView.class);
    target.versionCode = Utils.findOptionalViewAsType(source, R.id.recognize_target_text_authenticate_time, "field 'versionCode'", AppCompatTextView.class);
    // Required lookups throw if the id is absent or the view is not a TextView. Field names do not
    // echo the ids: relativeIdCardSum reads recognize_detail_text_first_check, so trace a field by
    // the id given here when changing the layout.
    target.relativeIdCardSum = Utils.findRequiredViewAsType(source, R.id.recognize_detail_text_first_check, "field 'relativeIdCardSum'", TextView.class);
    target.commonContactSum = Utils.findRequiredViewAsType(source, R.id.recognize_detail_text_id_number, "field 'commonContactSum'", TextView.class);
    target.realStatus = Utils.findRequiredViewAsType(source, R.id.hint_text, "field 'realStatus'", TextView.class);
    // The view must exist and must be a LinearLayout here, or a RelativeLayout for
    // retryAuthenticateContainer on the next line.
    target.authenticateContainer = Utils.findRequiredViewAsType(source, R.id.recognize_collect_text_videos_sum, "field 'authenticateContainer'", LinearLayout.class);
    // The same id is looked up again for toPersonalInfo below, so one RelativeLayout is both the
    // retryAuthenticateContainer field and a click target. Any other setOnClickListener call on it
    // replaces the binding's listener.
    target.retryAuthenticateContainer = Utils.findRequiredViewAsType(source, R.id.recognize_collect_text_photos_sum, "field 'retryAuthenticateContainer'", RelativeLayout.class);
    target.actionRetryAuthenticate = Utils.findRequiredViewAsType(source, R.id.recognize_collect_photos_grid, "field 'actionRetryAuthenticate'", TextView.class);
    target.creditValues = Utils.findRequiredViewAsType(source, R.id.recognize_detail_action_start_authenticate, "field 'creditValues'", TextView.class);
    // Optional lookup: a layout without this id leaves newQuestionAnswerIcon null rather than
    // throwing.
    target.newQuestionAnswerIcon = Utils.findOptionalViewAsType(source, R.id.circle_loading_view, "field 'newQuestionAnswerIcon'", ImageView.class);
    View view;
    // From here on every lookup is required but untyped, because each view is needed only as a
    // click target.
    view = Utils.findRequiredView(source, R.id.recognize_collect_my_text_videos_sum, "method 'myRecord'");
    view_recognize_collect_my_text_videos_sum = view;
    // The debouncing base drops a click that arrives before the previous click's posted reset has
    // run. The gate is shared by all such listeners, so a second tap on any entry in the same
    // instant is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.recognize_collect_text_photos_sum, "method 'toPersonalInfo'");
    view_recognize_collect_text_photos_sum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPersonalInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.recognize_collect_text_id_number, "method 'toMyAgent'");
    view_recognize_collect_text_id_number = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMyAgent();
      }
    });
    view = Utils.findRequiredView(source, R.id.recognize_collect_text_id_sum, "method 'toMyQuestions'");
    view_recognize_collect_text_id_sum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMyQuestions();
      }
    });
    view = Utils.findRequiredView(source, R.id.recognize_detail_container_first_check, "method 'goAddReletiveSocialCard'");
    view_recognize_detail_container_first_check = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goAddReletiveSocialCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.recognize_detail_container_id_number, "method 'goUsuallyContactList'");
    view_recognize_detail_container_id_number = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goUsuallyContactList();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_qr_code, "method 'showQRCode'");
    view_app_qr_code = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showQRCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.container_my_authenticate_entries, "method 'identityAuthentication'");
    view_container_my_authenticate_entries = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.identityAuthentication();
      }
    });
    // container_my_authenticate calls showServerChoice, while container_my_authenticate_entries
    // above calls identityAuthentication; keep the two pairings distinct when editing.
    view = Utils.findRequiredView(source, R.id.container_my_authenticate, "method 'showServerChoice'");
    view_container_my_authenticate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showServerChoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_check_update, "method 'checkUpdate'");
    view_action_check_update = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_settings, "method 'toSettings'");
    view_action_settings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSettings();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // target is copied to a local and the field nulled before any other work, so the clearing
    // below happens once; a repeat call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled before the listeners go, so MyFragment code that runs
    // after unbind finds null rather than a detached view.
    target.userName = null;
    target.idNumber = null;
    target.versionCode = null;
    target.relativeIdCardSum = null;
    target.commonContactSum = null;
    target.realStatus = null;
    target.authenticateContainer = null;
    target.retryAuthenticateContainer = null;
    target.actionRetryAuthenticate = null;
    target.creditValues = null;
    target.newQuestionAnswerIcon = null;

    // Detaching each listener releases the anonymous class holding target, so the views stop
    // keeping the fragment reachable; the stored view is dropped afterwards.
    view_recognize_collect_my_text_videos_sum.setOnClickListener(null);
    view_recognize_collect_my_text_videos_sum = null;
    view_recognize_collect_text_photos_sum.setOnClickListener(null);
    view_recognize_collect_text_photos_sum = null;
    view_recognize_collect_text_id_number.setOnClickListener(null);
    view_recognize_collect_text_id_number = null;
    view_recognize_collect_text_id_sum.setOnClickListener(null);
    view_recognize_collect_text_id_sum = null;
    view_recognize_detail_container_first_check.setOnClickListener(null);
    view_recognize_detail_container_first_check = null;
    view_recognize_detail_container_id_number.setOnClickListener(null);
    view_recognize_detail_container_id_number = null;
    view_app_qr_code.setOnClickListener(null);
    view_app_qr_code = null;
    view_container_my_authenticate_entries.setOnClickListener(null);
    view_container_my_authenticate_entries = null;
    view_container_my_authenticate.setOnClickListener(null);
    view_container_my_authenticate = null;
    view_action_check_update.setOnClickListener(null);
    view_action_check_update = null;
    view_action_settings.setOnClickListener(null);
    view_action_settings = null;
  }
}
