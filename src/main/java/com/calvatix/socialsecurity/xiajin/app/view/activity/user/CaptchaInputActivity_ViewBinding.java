/*
 * Connects the captcha screen's fields to views in its layout and routes four clicks to its
 * handlers. The constructor fills the fields and keeps each clicked view so that unbind can detach
 * its listener. Unbind clears both sides and may run only once.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.view.custom.SecurityCodeView;

public class CaptchaInputActivity_ViewBinding implements Unbinder {
    private CaptchaInputActivity target;

    private View validateButton;
    private View applyDescriptionView;
    private View privateDescriptionView;
    private View otherCaptchaView;

    @UiThread
    public CaptchaInputActivity_ViewBinding(CaptchaInputActivity target, View source) {
        this.target = target;

        // The first three views are optional lookups, so a layout without them leaves the fields
        // null instead of failing.
        target.captchaInput = Utils.findOptionalViewAsType(source, R.id.captcha_input_view, "field 'captchaInput'", SecurityCodeView.class);
        target.phoneText = Utils.findOptionalViewAsType(source, R.id.phone_number_text, "field 'phoneText'", TextView.class);
        target.timeCounter = Utils.findOptionalViewAsType(source, R.id.captcha_time_counter, "field 'timeCounter'", TextView.class);
        target.agreement = Utils.findRequiredViewAsType(source, R.id.agree_use_description, "field 'agreement'", CheckBox.class);

        View view;
        // One lookup serves both the button field and its click handler; a missing view throws
        // here.
        view = Utils.findRequiredView(source, R.id.validate_captcha, "method 'actionLogin'");
        target.validateCaptcha = Utils.castView(view, R.id.validate_captcha, "field 'validateCaptcha'", Button.class);
        validateButton = view;
        // Debounced listener, so rapid repeated taps are filtered before reaching actionLogin.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_clickedView) {
                target.actionLogin();
            }
        });

        view = Utils.findRequiredView(source, R.id.user_apply_description, "method 'showApplyDescription'");
        applyDescriptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_clickedView) {
                target.showApplyDescription();
            }
        });

        view = Utils.findRequiredView(source, R.id.private_description, "method 'showPrivateDescription'");
        privateDescriptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_clickedView) {
                target.showPrivateDescription();
            }
        });

        view = Utils.findRequiredView(source, R.id.others_captcha, "method 'sendOtherCaptcha'");
        otherCaptchaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_clickedView) {
                target.sendOtherCaptcha();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CaptchaInputActivity t = this.target;
        // A second unbind finds target already null and throws.
        if(t == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        t.captchaInput = null;
        t.phoneText = null;
        t.timeCounter = null;
        t.agreement = null;
        t.validateCaptcha = null;

        // Listeners are detached so the views stop calling into the activity after unbinding.
        this.validateButton.setOnClickListener(null);
        this.validateButton = null;
        this.applyDescriptionView.setOnClickListener(null);
        this.applyDescriptionView = null;
        this.privateDescriptionView.setOnClickListener(null);
        this.privateDescriptionView = null;
        this.otherCaptchaView.setOnClickListener(null);
        this.otherCaptchaView = null;
    }
}
