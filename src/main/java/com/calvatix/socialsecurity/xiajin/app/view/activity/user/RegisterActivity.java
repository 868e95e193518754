/*
 * Registration screen that checks identity and phone input, asks for a verification code and
 * passes submission to RegisterPresenter. The presenter reads the form through the BaseInfoView
 * getters and answers through showMessage, onCodeSent and onRegistered. A normal pass runs
 * gainSMSCode, which starts a 60-second countdown and locks the request button. Then onCodeSent
 * unlocks the apply button, actionApply validates and submits, and onRegistered stores the token
 * and moves on to SetPasswordActivity. The fields activeRegistration, codeSent and useVoiceCode
 * carry state between these callbacks, and the static helpers at the end take the activity as an
 * explicit argument.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.taian.R;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.core.SmsCodeObserver;
import com.calvatix.socialsecurity.xiajin.app.presenter.RegisterPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.InputUtils;
import com.calvatix.socialsecurity.xiajin.app.util.SmsCountDownTimer;
import com.calvatix.socialsecurity.xiajin.app.view.BaseInfoView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

@Deprecated
public class RegisterActivity extends BaseActivity implements BaseInfoView
{
    /**
     * RegisterActivity_ViewBinding fills these fields during ButterKnife.bind in onCreate. Most
     * are optional lookups that stay null if the layout lacks the id. The request, apply and
     * failed-SMS views are required, and unbind sets every field back to null.
     */
    @Nullable
    @BindView(R.id.user_real_name)
    TextInputLayout userRealName;

    @Nullable
    @BindView(R.id.user_id_number)
    TextInputLayout userIdNumber;

    @Nullable
    @BindView(R.id.phone_number_input)
    TextInputLayout phoneNumberInput;

    @Nullable
    @BindView(R.id.action_request_SMS_code)
    CardView actionRequestSMSCode;

    @Nullable
    @BindView(R.id.cold_down_time)
    TextView coldDownTime;

    @Nullable
    @BindView(R.id.SMS_code_input)
    TextInputLayout SMSCodeInput;

    @Nullable
    @BindView(R.id.action_do_apply)
    Button actionDoApply;

    @Nullable
    @BindView(R.id.received_sms_failed)
    TextView receivedSmsFailed;

    private RegisterPresenter presenter;
    /**
     * Only the "isActive" extra equal to "yes" sets this. It makes the ID field visible in
     * initViews and adds the ID checks in validateInputs.
     */
    private boolean activeRegistration = false;
    /**
     * Set after the first code request and never cleared here, so every later back press asks for
     * confirmation.
     */
    private boolean codeSent = false;

    /**
     * Null until the first code request, and a new timer replaces it on each request. showMessage
     * ends it early when it is non-null.
     */
    @Nullable
    private SmsCountDownTimer countDownTimer;

    /**
     * Reported to the presenter by getVerificationPattern as "voice" or "text".
     */
    private Boolean useVoiceCode = false;

    /**
     * Checks run in a fixed order: phone not empty, phone exactly 11 characters, ID not empty, ID
     * valid. Only the first failing check sets an error, and nothing is sent. For example, the
     * 10-digit "1380013800" gets the length error and the ID field is not examined.
     */
    @OnClick(R.id.action_request_SMS_code)
    void gainSMSCode()
    {
        if (TextUtils.isEmpty(phoneNumberInput.getEditText().getText()))
        {
            phoneNumberInput.setError("手机号不能为空");
        }
        else if (phoneNumberInput.getEditText().getText().toString().length() != 11)
        {
            phoneNumberInput.setError("您的手机号不是11位哦，是不是少填了？");
        }
        else
        {
            if (TextUtils.isEmpty(userIdNumber.getEditText().getText()))
            {
                userIdNumber.setError("身份证号码不能为空");
            }
            else
            {
                if (!InputUtils.isValidIdCard(userIdNumber.getEditText().getText().toString()))
                {
                    userIdNumber.setError("经仔细核对，您输入的身份证号码有误，请重新输入！");
                }
                else
                {
                    userIdNumber.setError(null);
                    coldDownTime.setVisibility(View.VISIBLE);
                    // The timer runs 60 * 1000 = 60 000 ms in 1 000 ms steps, which gives 60
                    // ticks, and it is given coldDownTime to display on.
                    countDownTimer = new SmsCountDownTimer(60 * 1000, 1000, coldDownTime);
                    countDownTimer.cancel();
                    // 倒计时结束后恢复获取验证码按钮
                    countDownTimer.setCallback(SmsCountDownFinishCallback.create(this));
                    // The request button is greyed out and unclickable until the timer callback or
                    // showMessage re-enables it.
                    countDownTimer.start();
                    phoneNumberInput.setError(null);
                    actionRequestSMSCode.setCardBackgroundColor(Color.parseColor("#787878"));
                    actionRequestSMSCode.setClickable(false);
                    useVoiceCode = false;
                    // The presenter pulls the phone, ID and pattern through the getters below, so
                    // the fields must be final before this call.
                    presenter.requestVerificationCode();
                    codeSent = true;
                }
            }
        }
    }

    /**
     * Submits only if validateInputs passes. The apply button starts unclickable (see initViews)
     * and onCodeSent enables it.
     */
    @OnClick(R.id.action_do_apply)
    void actionApply()
    {
        if (validateInputs())
        {
            presenter.submitRegistration();
        }
    }

    @OnClick(R.id.user_apply_description)
    void showApplyDescription()
    {
        // The page address is the "static-app-server" entry of the server hosts plus the agreement
        // path. If the hosts map or that entry is null, an empty detailUrl is passed on.
        String userDescription = CommonUtilsKt.getServerHosts() != null && CommonUtilsKt.getServerHosts().get
                ("static-app-server") != null ? CommonUtilsKt.getServerHosts().get("static-app-server") +
                "/files/html/qiandongnan_user_agreement.html" : "";
        startActivity(new Intent(this, SimpleWebActivity.class).putExtra("detailUrl", userDescription));
    }

    @OnClick(R.id.private_description)
    void showPrivateDescription()
    {
        // Same address rule as the user agreement, with the privacy page path.
        String privateDescription = CommonUtilsKt.getServerHosts() != null && CommonUtilsKt.getServerHosts().get
                ("static-app-server") != null ? CommonUtilsKt.getServerHosts().get("static-app-server") +
                "/files/html/qiandongnan_privacy_agreement.html" : "";
        startActivity(new Intent(this, SimpleWebActivity.class).putExtra("detailUrl", privateDescription));
    }

    @OnClick(R.id.received_sms_failed)
    void receivedFailed()
    {
        // Offers an alternative code channel in a bottom sheet built from the authentication_type
        // layout. Its voice_code view closes the sheet and runs gainSMSCode again, so the same
        // validation and countdown apply.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View share = LayoutInflater.from(this).inflate(R.layout.authentication_type, null);
        View voiceCode = share.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.voice_code);
        voiceCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing())
                {
                    bottomSheetDialog.dismiss();
                }
                useVoiceCode = true;
                gainSMSCode();
            }
        });
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        bottomSheetDialog.setContentView(share);
        bottomSheetDialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding must follow setContentView so the lookups find the inflated layout. initViews
        // depends on the bound fields, so it runs last.
        ButterKnife.bind(this);
        presenter = new RegisterPresenter(this);

        // A missing "isActive" extra leaves activeRegistration false, and any value other than
        // "yes" also gives false.
        if (getIntent().getStringExtra("isActive") != null)
        {
            activeRegistration = getIntent().getStringExtra("isActive").equals("yes");
        }

        setupTitleBar("注册", true, false);
        setHomeClickListener(RegisterCloseClickListener.create(this));
        initViews();
    }


    private void initViews()
    {

        if (activeRegistration)
        {
            userIdNumber.setVisibility(View.VISIBLE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) ==
                PackageManager.PERMISSION_GRANTED)
        {
            SmsCodeObserver smsCodeObserver = new SmsCodeObserver(this,
                    new Handler(),
                    SMSCodeInput.getEditText());
            getContentResolver()
                    .registerContentObserver(Uri.parse("content://sms/"), true, smsCodeObserver);
        }

        // A "name" extra pre-fills the real name and makes the field non-focusable, so the user
        // cannot edit it.
        String uName = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(uName))
        {
            userRealName.getEditText().setText(uName);
            userRealName.getEditText().setFocusable(false);
        }

        // The apply button stays disabled until onCodeSent runs after a code is sent.
        actionDoApply.setClickable(false);
        actionDoApply.setBackgroundResource(com.calvatix.socialsecurity.xiajin.app.R.drawable.bg_corner_button_passive);
    }


    /**
     * Checks every field rather than stopping at the first error, so all errors show at once.
     * Returns false when the code or real name is empty, or when the ID number is empty or invalid
     * in active registration.
     */
    private Boolean validateInputs()
    {
        Boolean result = true;
        if (activeRegistration)
        {
            if (TextUtils.isEmpty(userIdNumber.getEditText().getText()))
            {
                userIdNumber.setError("身份证号码不能为空");
                result = false;
            }
            else if (!InputUtils.isValidIdCard(userIdNumber.getEditText().getText().toString()))
            {
                userIdNumber.setError("经仔细核对，您输入的身份证号码有误，请重新输入！");
                result = false;
            }
            else
            {
                userIdNumber.setError(null);
            }
        }
        // A null or empty text counts as missing. A code of spaces passes this check.
        if (SMSCodeInput.getEditText().getText() == null || SMSCodeInput.getEditText().getText().toString().
                equals(""))
        {
            result = false;
            SMSCodeInput.setError("验证码不能为空");
        }
        else
        {
            SMSCodeInput.setError(null);
        }

        if (userRealName.getEditText().getText() == null || userRealName.getEditText().getText().toString().
                equals(""))
        {
            result = false;
            userRealName.setError("真实姓名不能为空");
        }
        else
        {
            userRealName.setError(null);
        }

        return result;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home item finishes the activity here, and the superclass still receives the event
        // afterwards.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public String getPhoneNumber()
    {
        // Empty text yields "" rather than an empty Editable, so the presenter gets a plain string
        // from each of these getters.
        return TextUtils.isEmpty(phoneNumberInput.getEditText().getText()) ? "" : phoneNumberInput.getEditText()
                .getText()
                .toString();
    }


    @Override
    public String getCheckCode()
    {
        return TextUtils.isEmpty(SMSCodeInput.getEditText()
                .getText()) ? "" : SMSCodeInput.getEditText().getText().toString();
    }


    @Override
    public String getIdNumber()
    {
        return TextUtils.isEmpty(userIdNumber.getEditText().getText()) ? "" : userIdNumber.getEditText()
                .getText()
                .toString();
    }


    @Override
    public String getRealName()
    {
        return TextUtils.isEmpty(userRealName.getEditText()
                .getText()) ? "" : userRealName.getEditText().getText().toString();
    }


    @Override
    public void showMessage(String message)
    {
        // Calls the timer's onFinish directly so its finish handling runs at once, and the request
        // button is re-enabled in blue (#3399ff).
        if (countDownTimer != null)
        {
            countDownTimer.onFinish();
        }
        if (actionRequestSMSCode.getBackground() != getResources().getDrawable(com.calvatix.socialsecurity.xiajin.app.R.drawable
                .bg_corner_button_active))
        {
            actionRequestSMSCode.setClickable(true);
            actionRequestSMSCode.setCardBackgroundColor(Color.parseColor("#3399ff"));
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // A message containing "已被注册" opens a dialog whose buttons lead to password recovery or
        // close this screen. Any other message reveals the link for codes that did not arrive.
        if (!message.contains("已被注册"))
        {
            receivedSmsFailed.setVisibility(View.VISIBLE);
        }
        else
        {
            // 已注册：可找回密码或中止注册
            new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
                    .setPositiveButton("忘记密码", RegisterForgetPasswordClickListener.create(this))
                    .setNegativeButton("中止注册", (dialog, which) -> finish()).show();
        }
    }

    @Override
    public void onBackPressed()
    {
        // After a code has been sent, back shows a dialog. "等待" only dismisses it, and "返回" calls
        // the superclass back handling from the lambda.
        if (codeSent)
        {
            // 已发送验证码时先确认是否返回
            new AlertDialog.Builder(this).setTitle("提示").setMessage("验证码短信可能略有延迟，确定取消并返回？").setPositiveButton
                    ("等待", (dialog, which) -> dialog.dismiss()).setNegativeButton("返回", (dialog, which) -> super.onBackPressed()).show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public Context getContext()
    {
        return this;
    }


    @Override
    public void onCodeSent()
    {
        // This branch makes the apply button clickable and gives it the blue selector. The tip
        // dialog that follows has two buttons that both only dismiss it.
        if (actionDoApply.getBackground() != getResources().getDrawable(com.calvatix.socialsecurity.xiajin.app.R.drawable.bg_corner_button_passive))
        {
            actionDoApply.setClickable(true);
            actionDoApply.setBackgroundResource(com.calvatix.socialsecurity.xiajin.app.R.drawable.blue_btn_selector);
        }
        DialogHelper.DialogUtils.createTipDialog(this, "验证码已发送", "知道了", new DialogHelper.DialogListener()
        {
            @Override
            public void onPositiveClick(DialogInterface dialogInterface, View view)
            {
                dialogInterface.dismiss();
            }


            @Override
            public void onNegativeClick(DialogInterface dialogInterface, View view)
            {
                dialogInterface.dismiss();
            }
        }).show();
    }


    @Override
    public String getVerificationPattern()
    {
        return useVoiceCode ? "voice" : "text";
    }


    /**
     * Receives a token. It saves the ID number and the token, marks the session logged in and opens
     * SetPasswordActivity; it closes this screen unless it waits for the password screen's result.
     */
    @Override
    public void onRegistered(String token)
    {
        SharedPreferences sp = getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // An ID number containing "***" is not saved, but the editor is still applied. For
        // example, "3701***1234" leaves any stored userIdNumber unchanged.
        if (!getIdNumber().contains("***"))
        {
            editor.putString("userIdNumber", getIdNumber());
        }
        editor.apply();

        // 保存 Token
        SharedPreferences tokenPreferences = getSharedPreferences("token_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor tokenEdit = tokenPreferences.edit();
        tokenEdit.putString("token", token);
        tokenEdit.apply();

        // The token is also stored as the session's user name before the session is marked logged
        // in.
        SessionManager.getInstance().setUserName(token);
        SessionManager.getInstance().setLoggedIn(true);

        // When launched with required "2", the password screen starts for result with request code
        // 888 and required "3", and onActivityResult closes this screen. Otherwise it starts
        // normally and this screen closes.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getStringExtra("required") !=
                null && (getIntent().getStringExtra("required").equals("2")))
        {
            startActivityForResult(new Intent(this, SetPasswordActivity.class).putExtra("required", "3")
                    .putExtra("idNumber", getIdNumber()), 888);
        }
        else
        {
            startActivity(new Intent(this, SetPasswordActivity.class).putExtra("idNumber", getIdNumber()));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result code 10013 is passed on to this screen's caller, and this screen closes, whatever
        // the request code was. Other results only reach the superclass.
        if (resultCode == 10013)
        {
            setResult(10013);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Detach runs after super.onDestroy and uses the presenter created in onCreate.
        presenter.detach();
    }


    /**
     * The activity is passed in as a parameter; this helper just finishes it.
     */
    static void onCloseClick(RegisterActivity activity, View view) {
        activity.finish();
    }

    /**
     * Re-enables the request button in blue (#3399ff) and reveals the link for codes that did not
     * arrive, so the user can choose another channel.
     */
    static void onSmsCountDownFinished(RegisterActivity activity) {
        if (activity.actionRequestSMSCode.getBackground() != activity.getResources().getDrawable(
                com.calvatix.socialsecurity.xiajin.app.R.drawable.bg_corner_button_active))
        {
            activity.actionRequestSMSCode.setClickable(true);
            activity.actionRequestSMSCode.setCardBackgroundColor(Color.parseColor("#3399ff"));
            activity.receivedSmsFailed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens password recovery with the ID number currently entered. This screen stays open
     * underneath.
     */
    static void onForgetPasswordClick(RegisterActivity activity, DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, ForgetPasswordActivity.class).putExtra("idNumber", activity.getIdNumber()));
    }
}
