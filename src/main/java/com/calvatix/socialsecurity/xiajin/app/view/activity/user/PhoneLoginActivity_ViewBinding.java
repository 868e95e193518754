/*
 * Connects a PhoneLoginActivity to its layout. The constructor fills phoneInput, which stays null
 * if the layout lacks that id, and wires the required captcha view so a debounced click calls
 * target.getCaptcha(). unbind undoes both and may run only once.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class PhoneLoginActivity_ViewBinding implements Unbinder
{

    private PhoneLoginActivity target;

    private View viewGetCaptcha;

    @UiThread
    public PhoneLoginActivity_ViewBinding(PhoneLoginActivity target, View view)
    {
        this.target = target;

        target.phoneInput = Utils.findOptionalViewAsType(view, R.id.phone_input_phone_number, "field 'phoneInput'",
                TextInputLayout.class);
        // This is a required lookup: unlike phoneInput, a missing captcha view makes binding fail
        // instead of leaving a null.
        View captchaView = Utils.findRequiredView(view, R.id.phone_action_get_captcha, "method 'getCaptcha'");
        viewGetCaptcha = captchaView;
        captchaView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.getCaptcha();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind()
    {
        PhoneLoginActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.phoneInput = null;

        // Removing the listener drops the anonymous class's captured reference to the activity.
        viewGetCaptcha.setOnClickListener(null);
        viewGetCaptcha = null;
    }
}
