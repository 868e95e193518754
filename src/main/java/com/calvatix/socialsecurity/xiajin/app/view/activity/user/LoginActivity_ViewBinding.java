/*
 * Wires LoginActivity's fields and click handlers to the inflated layout, and undoes the wiring in
 * unbind. The two text inputs and the snack container use optional lookups and may end up null.
 * The five action views are required, so binding fails when any of them is absent. Each click goes
 * through a debouncing listener that calls the matching activity method, so closely spaced taps on
 * the login button collapse into one call.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind throws IllegalStateException.
     */
    private LoginActivity target;

    /**
     * These view references are kept only so unbind can detach their listeners.
     */
    private View phoneLoginView;

    private View helpView;

    private View registerView;

    private View loginView;

    private View forgetPasswordView;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.inputPassword = Utils.findOptionalViewAsType(source, R.id.login_input_password, "field 'inputPassword'", TextInputLayout.class);
        target.inputAccount = Utils.findOptionalViewAsType(source, R.id.login_input_account, "field 'inputAccount'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.login_action_login, "method 'login'");
        // The same view is stored as actionLogin and given the login() listener.
        target.actionLogin = Utils.castView(view, R.id.login_action_login, "field 'actionLogin'", Button.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
        target.container = Utils.findOptionalViewAsType(source, R.id.snack_container, "field 'container'", CoordinatorLayout.class);
        view = Utils.findRequiredView(source, R.id.login_action_register, "method 'register'");
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.register();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_action_help, "method 'help'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.help();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_action_forget_password, "method 'forgetPassword'");
        forgetPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgetPassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_action_phone_login, "method 'phoneLogin'");
        phoneLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.phoneLogin();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the injected fields, then detaches each listener, so neither the activity nor the
        // views keep references to the other.
        target.inputPassword = null;
        target.inputAccount = null;
        target.actionLogin = null;
        target.container = null;

        loginView.setOnClickListener(null);
        loginView = null;
        registerView.setOnClickListener(null);
        registerView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        forgetPasswordView.setOnClickListener(null);
        forgetPasswordView = null;
        phoneLoginView.setOnClickListener(null);
        phoneLoginView = null;
    }
}
