/*
 * Shows the signed-in user's profile and app settings, and handles password, phone, logout and
 * voice-tip changes. Every onResume calls refreshViews, which reads the session's user info and
 * several SharedPreferences files. It sets the texts and switches from them and attaches listeners
 * that write each change back to the same keys. Click handlers either open other activities,
 * passing the phone and idNumber taken from the session, or open bottom sheets. The logout sheet's
 * two actions clear the stored token and session state, then replace this screen with
 * LoginActivity.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.coine.android_cancer.network_wrapper.dialog.MessageDialogs;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.RouteModule;
import com.calvatix.socialsecurity.module_common.CommonStore;
import com.calvatix.socialsecurity.module_common.util.log.AppLogger;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogListener;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogUtils;
import com.calvatix.socialsecurity.taian.R;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.ReplacePhoneActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SetPasswordActivity;

import java.io.File;

/**
 * Settings screen; ButterKnife fills the annotated fields in onCreate, so they are null until bind
 * has run, and refreshViews relies on that having happened first.
 */
public class PersonalInfoActivity extends BaseActivity {

    @Nullable
    @BindView(R.id.main_third_text)
    CardView authChangeTipsContainer;
    @Nullable
    @BindView(R.id.main3_fragment_container)
    AppCompatTextView changeAuthTips;
    @Nullable
    @BindView(R.id.modify_new_password)
    Switch systemCameraChecker;
    @Nullable
    @BindView(R.id.login_action_phone_login)
    AppCompatTextView userInfoName;
    @Nullable
    @BindView(R.id.snack_container)
    CardView idNumberContainer;
    @Nullable
    @BindView(R.id.main_first_image)
    CardView phoneNumberContainer;
    @Nullable
    @BindView(R.id.main_first_text)
    AppCompatTextView userInfoPhone;
    @Nullable
    @BindView(R.id.main_first_tab)
    AppCompatTextView userInfoSocialNumber;
    @Nullable
    @BindView(R.id.login_action_help)
    CardView userNameContainer;
    @Nullable
    @BindView(R.id.login_action_register)
    CardView avatarContainer;
    @Nullable
    @BindView(R.id.main_second_tab)
    CardView actionModifyPassword;
    @Nullable
    @BindView(R.id.main_second_image)
    CardView actionModifyPhoneNumber;
    @Nullable
    @BindView(R.id.action_do_modify)
    CardView actionLogout;
    /**
     * Index of the selected voice-tip option. It is loaded in loadVoiceTips and changed only through
     * setVoiceTipsType.
     */
    int voiceTipsType = 0;
    @BindView(R.id.action_addr_confirm_modify)
    Switch networkRetrySwitcher;
    @BindView(R.id.action_select_area)
    Switch recognizeVoiceSwitcher;

    /**
     * Cached in refreshViews from the session user. Both phone-change paths read it, so they see
     * the value from the last resume, not a fresh session lookup.
     */
    String idNumber;


    /**
     * Passes the profile page code so the customer service screen knows which page it was opened
     * from.
     */
    @OnClick(R.id.route_history_return)
    void help() {
        startActivity(new Intent(this, CustomerServiceActivity.class).putExtra("enterPage", AppConstants.PageCode.MINE_PERSONAL_INFO.getCode()));
    }

    /**
     * Clears everything below the "social" folder on external storage. The toast is shown whatever
     * the deletion result, since delete return values are ignored.
     */
    @OnClick(R.id.action_delete_checked)
    void clearBuffer() {
        // Builds the path by string concatenation, giving the storage root followed by "/social/".
        File myCacheDir = new File(Environment.getExternalStorageDirectory() + "/social/");
        deleteRecursively(myCacheDir);
        Toast.makeText(this, "缓存清除完成", Toast.LENGTH_SHORT).show();
    }

    /**
     * 递归删除
     */
    private void deleteRecursively(File dir) {
        // 如果传入的file是一个文件夹
        if (dir.isDirectory()) {
            // 获取文件夹中所有的文件
            File[] listFiles = dir.listFiles();
            // listFiles returns null for an unreadable folder, and the null check then ends the
            // loop instead of throwing. Only plain files are deleted, so the folder tree itself
            // remains.
            for (int i = 0; listFiles != null && i < listFiles.length; i++) {
                // 递归调用
                deleteRecursively(listFiles[i]);
            }
        }
        else if (dir.exists()) {
            // The exists check skips a path that is missing, such as a cache folder never created;
            // for that path isDirectory is also false.
            dir.delete();
        }
    }


    /**
     * Only binds views and the title bar; content is filled in onResume so it reflects changes
     * made in screens opened from here.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.calvatix.socialsecurity.xiajin.app.R.layout.activity_personal_info);
        ButterKnife.bind(this);

        setupTitleBar("设置", true, false);
        // The title bar's home button simply closes this screen.
        setHomeClickListener(view -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from password, phone or user-info screens redraws the
        // texts and re-reads the preferences.
        refreshViews();
    }

    private void refreshViews() {

        // Null when no user is in the session. refreshViews and actionModifyPhoneNumber then treat
        // the number as empty.
        idNumber = SessionManager.getInstance().getUserInfo() != null
                ? SessionManager.getInstance().getUserInfo().getIdNumber() : null;

        // The voice and retry switches share the "Realnen" file under different keys, and both
        // default to on when the key is missing.
        SharedPreferences voiceSP = getSharedPreferences("Realnen", MODE_PRIVATE);
        boolean voiceFlag = voiceSP.getBoolean("voice_open_value", true);
        // The stored value is applied before the listener is attached, so on the first resume
        // loading the switch does not write the value back.
        recognizeVoiceSwitcher.setChecked(voiceFlag);
        recognizeVoiceSwitcher.setOnCheckedChangeListener((button, isChecked) -> {
            voiceSP.edit().putBoolean("voice_open_value", isChecked).apply();
            AppLogger.d("[+] voice switch is changed -> " + isChecked);
        });

        SharedPreferences retrySP = getSharedPreferences("Realnen", MODE_PRIVATE);
        boolean retryFlag = retrySP.getBoolean("network_retry_open_value", true);
        networkRetrySwitcher.setChecked(retryFlag);
        networkRetrySwitcher.setOnCheckedChangeListener((button, isChecked) -> {
            retrySP.edit().putBoolean("network_retry_open_value", isChecked).apply();
            // NetworkRetryConfig is updated only when the switch is toggled. Loading the stored
            // value here changes the switch, not NetworkRetryConfig.
            CommonStore.NetworkRetryConfig.setEnabled(isChecked);
            AppLogger.d("[+] networkShouldRetry switch is changed -> " + isChecked);
        });

        // Defaults to off; the logout paths reset this key to false too.
        SharedPreferences cameraTipSP = getSharedPreferences("showCameraTip", MODE_PRIVATE);
        boolean isShowCameraTip = cameraTipSP.getBoolean("isShowCameraTip", false);
        systemCameraChecker.setChecked(isShowCameraTip);
        // Any toggle shows a message, and turning the switch on flips it straight back to off. The
        // listener never writes the preference, so the stored value stays what it was.
        systemCameraChecker.setOnCheckedChangeListener((button, isChecked) -> {
            MessageDialogs.showMessage(this, "该功能暂时无法使用");
            if (isChecked) {
                button.setChecked(false);
            }
        });


        // These actions are forced visible on every refresh, whatever their layout default.
        actionModifyPassword.setVisibility(View.VISIBLE);
        actionModifyPhoneNumber.setVisibility(View.VISIBLE);
        actionLogout.setVisibility(View.VISIBLE);

        findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.feedback_container).setVisibility(View.VISIBLE);

        BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(this).inflate(com.calvatix.socialsecurity.xiajin.app.R.layout.layout_sample_popup, null);
        BubblePopupHelper.create(this, bubbleLayout);

        AppCompatTextView socialIdentifyTv = (AppCompatTextView) findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.social_identify_text);
        socialIdentifyTv.setOnClickListener(view -> {
        });

        userNameContainer.setVisibility(View.VISIBLE);
        userNameContainer.setOnClickListener(view -> requestUserNameChange());
        avatarContainer.setVisibility(View.VISIBLE);
        phoneNumberContainer.setVisibility(View.VISIBLE);
        phoneNumberContainer.setOnClickListener(view -> showChangePhoneSheet());

        loadVoiceTips();

        idNumberContainer.setVisibility(View.VISIBLE);

        // Texts are filled only when a session user exists. Otherwise they keep whatever the
        // layout or the previous resume left.
        if (SessionManager.getInstance().getUserInfo() != null) {
            userInfoPhone.setText(SessionManager.getInstance().getUserInfo().getUserPhone());
            userInfoSocialNumber.setText(idNumber);
            userInfoName.setText(SessionManager.getInstance().getUserInfo().getUserName());

            // Because this runs on every resume, the prompt to complete the user's info reappears
            // each time the screen returns while the id number or user name is still empty.
            // Confirming opens AppendUserInfoActivity, and cancelling only closes the dialog.
            if (TextUtils.isEmpty(idNumber) || TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getUserName())) {
                DialogUtils.createDialog(this, Html.fromHtml(getString(com.calvatix.socialsecurity.xiajin.app.R.string.complete_user_info_hint)), "完善", "忽略", new DialogListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, View view) {
                        dialog.dismiss();
                        startActivity(new Intent(PersonalInfoActivity.this, AppendUserInfoActivity.class));
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }

        // Below API level 21 the action_check_local row is hidden. Its switch is still set up
        // below.
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.action_check_local).setVisibility(View.GONE);
        }

        SharedPreferences isUseLocalRecon = getSharedPreferences("isUseLocalRecon", MODE_PRIVATE);
        Switch localReconSw = (Switch) findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.sw_open);
        // Local recognition defaults to on. Both branches of the listener store the new checked
        // state under the same key.
        localReconSw.setChecked(isUseLocalRecon.getBoolean("isUseLocalRecon", true));
        localReconSw.setOnCheckedChangeListener((button, isChecked) -> {
            SharedPreferences.Editor editor = isUseLocalRecon.edit();
            if (isChecked) {
                editor.putBoolean("isUseLocalRecon", true);
                editor.apply();
            } else {
                editor.putBoolean("isUseLocalRecon", false);
                editor.apply();
            }
        });
    }

    /**
     * The sheet's change button opens ReplacePhoneActivity only when a session user exists, and
     * passes the current phone and the cached idNumber. The cancel button closes the sheet.
     */
    private void showChangePhoneSheet() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setContentView(com.calvatix.socialsecurity.xiajin.app.R.layout.change_phone_sheet);
        dialog.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.change_phone_number).setOnClickListener(view -> {
            if (SessionManager.getInstance().getUserInfo() != null) {
                startActivity(new Intent(this, ReplacePhoneActivity.class).putExtra("phone", SessionManager.getInstance().getUserInfo().getUserPhone()).putExtra("idNumber", idNumber));
            }
        });
        dialog.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.cancel_change).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * When getAgreed is true, the password can be changed; when false, it must be set first. This
     * matches the logout flow, which asks a user with getAgreed false to set a password.
     */
    @OnClick(R.id.main_second_tab)
    void actionModifyPassword() {
        if (SessionManager.getInstance().getAgreed())
            startActivity(new Intent(this, ModifyPasswordActivity.class));
        else
            startActivity(new Intent(this, SetPasswordActivity.class));
    }

    /**
     * An empty or null idNumber blocks the phone change. The user is sent to complete their info,
     * the same as the resume prompt, instead of to ReplacePhoneActivity.
     */
    @OnClick(R.id.main_second_image)
    void actionModifyPhoneNumber() {
        if (TextUtils.isEmpty(idNumber)) {
            DialogUtils.createDialog(this, Html.fromHtml(getString(com.calvatix.socialsecurity.xiajin.app.R.string.complete_user_info_hint)), "完善", "忽略", new DialogListener() {
                @Override
                public void onConfirm(DialogInterface dialog, View view) {
                    dialog.dismiss();
                    startActivity(new Intent(PersonalInfoActivity.this, AppendUserInfoActivity.class));
                }

                @Override
                public void onCancel(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }
            }).show();
        } else
            startActivity(new Intent(this, ReplacePhoneActivity.class).putExtra("phone", SessionManager.getInstance().getUserInfo().getUserPhone()).putExtra("idNumber", idNumber));
    }

    /**
     * The logout sheet is built before the password check so that cancelling the set-password
     * prompt can still show it. Confirming the prompt opens SetPasswordActivity and never shows
     * the sheet.
     */
    @OnClick(R.id.action_do_modify)
    void actionLogout() {
        final BottomSheetDialog bsd = new BottomSheetDialog(this);
        bsd.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        bsd.setContentView(com.calvatix.socialsecurity.xiajin.app.R.layout.log_out_sheet);
        bsd.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.checkout_account).setOnClickListener(view -> switchAccount(bsd));
        bsd.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.logout_current).setOnClickListener(view -> logoutCurrent(bsd));
        bsd.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.cancel_logout).setOnClickListener(view -> {
            if (bsd.isShowing()) {
                bsd.dismiss();
            }
        });
        if (SessionManager.getInstance().getAgreed()) {
            bsd.show();
        } else {
            DialogUtils.createDialog(this, "您还未设置密码，是否立即设置？", "前往设置", "取消", new DialogListener() {
                @Override
                public void onConfirm(DialogInterface dialog, View view) {
                    dialog.dismiss();
                    startActivity(new Intent(PersonalInfoActivity.this, SetPasswordActivity.class));
                }

                @Override
                public void onCancel(DialogInterface dialog, View view) {
                    dialog.dismiss();
                    bsd.show();
                }
            }).show();
        }
    }

    /**
     * Clears the stored token, sets userStatus to -1 and isDb to true, and sets employee_level to
     * "-1". It then clears the session's token, user, account and card info and its agreed and
     * logged-in flags. Unlike logoutCurrent, it keeps the stored userName and does not touch route
     * favorites. It opens LoginActivity, then finishes this activity so Back does not return here.
     */
    private void switchAccount(BottomSheetDialog dialog) {
        SharedPreferences.Editor tokenEditor = getSharedPreferences("token_preference", MODE_PRIVATE).edit();
        tokenEditor.putString("token", null);
        tokenEditor.apply();
        SharedPreferences.Editor userEditor = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).edit();
        userEditor.putInt("userStatus", -1);
        userEditor.putBoolean("isDb", true);
        userEditor.apply();
        SharedPreferences.Editor employeeEditor = getSharedPreferences("employee_preference", MODE_PRIVATE).edit();
        employeeEditor.putString("employee_level", "-1");
        employeeEditor.apply();
        SessionManager.getInstance().setToken(null);
        SessionManager.getInstance().setUserInfo(null);
        SessionManager.getInstance().setAccountInfo(null);
        SessionManager.getInstance().setAgreed(false);
        SessionManager.getInstance().setLoggedIn(false);
        SessionManager.getInstance().setSocialCardInfo(null);
        // Reset to false, the same default the camera switch reads in refreshViews.
        SharedPreferences.Editor cameraTipEditor = getSharedPreferences("showCameraTip", MODE_PRIVATE).edit();
        cameraTipEditor.putBoolean("isShowCameraTip", false);
        cameraTipEditor.apply();
        dialog.dismiss();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Performs the same resets as switchAccount, and also clears the stored userName. The session
     * user is kept until after the route cleanup, which needs its route id.
     */
    private void logoutCurrent(BottomSheetDialog dialog) {
        SharedPreferences.Editor tokenEditor = getSharedPreferences("token_preference", MODE_PRIVATE).edit();
        tokenEditor.putString("token", null);
        tokenEditor.apply();
        SharedPreferences.Editor userEditor = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).edit();
        userEditor.putInt("userStatus", -1);
        userEditor.putBoolean("isDb", true);
        userEditor.apply();
        // A second editor on baseUserInfoPreference; its apply is separate from the status and
        // isDb apply just above.
        SharedPreferences.Editor userNameEditor = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).edit();
        userNameEditor.putString("userName", null);
        userNameEditor.apply();
        SharedPreferences.Editor employeeEditor = getSharedPreferences("employee_preference", MODE_PRIVATE).edit();
        employeeEditor.putString("employee_level", "-1");
        employeeEditor.apply();
        SessionManager.getInstance().setToken(null);
        SessionManager.getInstance().setAccountInfo(null);
        SessionManager.getInstance().setAgreed(false);
        SessionManager.getInstance().setLoggedIn(false);
        SessionManager.getInstance().setSocialCardInfo(null);
        SharedPreferences.Editor cameraTipEditor = getSharedPreferences("showCameraTip", MODE_PRIVATE).edit();
        cameraTipEditor.putBoolean("isShowCameraTip", false);
        cameraTipEditor.apply();
        dialog.dismiss();
        // The favorite location is deleted only when both the route user id and a non-empty route
        // id list are present. The first list entry is cast to Long, so that entry must be a Long.
        if (RouteModule.getInstance().getCurrentUser() != null
                && RouteModule.getInstance().getCurrentUser().getUserId() != null
                && SessionManager.getInstance().getUserInfo() != null
                && SessionManager.getInstance().getUserInfo().getRouteId() != null
                && !SessionManager.getInstance().getUserInfo().getRouteId().isEmpty()) {
            new RouteManagerImpl().deleteFavoriteLocationByRouteId(this, RouteModule.getInstance().getCurrentUser().getUserId().longValue(),
                    (Long) SessionManager.getInstance().getUserInfo().getRouteId().get(0));
        }
        // Cleared only here, after the route id has been read; moving this above the route cleanup
        // would make that branch never run.
        SessionManager.getInstance().setUserInfo(null);
        RouteModule.getInstance().setFavoriteLocation(null);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Asks the server, using the session user name, whether a name reset is needed.
     * ResponseUnwrapper turns the reply into its result value, and the callback casts that value
     * to Boolean. Only true opens ChangeUserNameActivity; false does nothing on this screen.
     */
    final void requestUserNameChange() {
        ApiClient.execute(ApiClient.getInstance().getMainService().needResetUserName(SessionManager.getInstance().getUserName()).map(new ResponseUnwrapper<>()),
                new ResponseObserver(this, false, result -> {
                    if ((Boolean) result) {
                        startActivity(new Intent(this, ChangeUserNameActivity.class));
                    }
                }));
    }

    /**
     * The stored index defaults to 0 and indexes the auth_voice_choice array directly. This file
     * only ever stores 0 or 1, so that array needs at least two entries.
     */
    private void loadVoiceTips() {

        SharedPreferences sp = getSharedPreferences("voice_tips_type", MODE_PRIVATE);
        voiceTipsType = sp.getInt("voice_tips_type", 0);
        changeAuthTips.setText(getResources().getStringArray(com.calvatix.socialsecurity.xiajin.app.R.array.auth_voice_choice)[voiceTipsType]);
        authChangeTipsContainer.setVisibility(View.VISIBLE);
        authChangeTipsContainer.setOnClickListener(view -> showVoiceTipsSheet());
    }

    /**
     * The two options map to fixed indexes, 0 and 1. Choosing the option already selected only
     * closes the sheet, so nothing is rewritten. Every button closes the sheet.
     */
    private void showVoiceTipsSheet() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setContentView(com.calvatix.socialsecurity.xiajin.app.R.layout.change_voice_tips_sheet);
        dialog.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.change_mandarin).setOnClickListener(view -> {
            if (voiceTipsType != 0) {
                setVoiceTipsType(0);
            }
            dialog.dismiss();
        });
        dialog.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.change_other).setOnClickListener(view -> {
            if (voiceTipsType != 1) {
                setVoiceTipsType(1);
            }
            dialog.dismiss();
        });
        dialog.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.cancel_change).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Updates the field, the label and the stored preference together, so the next loadVoiceTips
     * shows the same choice. The type must be a valid index into auth_voice_choice, or
     * getStringArray indexing throws.
     */
    final void setVoiceTipsType(int type) {
        voiceTipsType = type;
        changeAuthTips.setText(getResources().getStringArray(com.calvatix.socialsecurity.xiajin.app.R.array.auth_voice_choice)[type]);
        SharedPreferences.Editor editor = getSharedPreferences("voice_tips_type", MODE_PRIVATE).edit();
        editor.putInt("voice_tips_type", type);
        editor.apply();
    }
}
