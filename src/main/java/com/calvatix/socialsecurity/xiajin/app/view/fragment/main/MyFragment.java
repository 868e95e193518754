package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.coine.android_cancer.network_wrapper.dialog.MessageDialogs;
import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.network.http.UserAgent;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogListener;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogUtils;
import com.calvatix.socialsecurity.taian.R;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.bean.AuthCycle;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionWithUser;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.xiajin.app.presenter.ErrorCodePresenter;
import com.calvatix.socialsecurity.xiajin.app.presenter.AuthCyclePresenter;
import com.calvatix.socialsecurity.xiajin.app.presenter.DeviceBindPresenter;
import com.calvatix.socialsecurity.xiajin.app.presenter.VersionUpdatePresenter;
import com.calvatix.socialsecurity.xiajin.app.util.InputUtils;
import com.calvatix.socialsecurity.xiajin.app.view.AuthCycleView;
import com.calvatix.socialsecurity.xiajin.app.view.ContextTitleView;
import com.calvatix.socialsecurity.xiajin.app.view.FileDownloadView;
import com.calvatix.socialsecurity.xiajin.app.view.UserInfoView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate.HelpTypeActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.FeedbackHistoryActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.UserPayRecordActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.profile.MyAgencyInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.profile.PersonalInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.PersonalInfoEditActivity;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that doubles as the view for several presenters, so the callback methods below are
 * called by those presenters rather than by the layout; views are bound by ButterKnife in
 * onViewCreated and are null before that.
 */
public class MyFragment extends BaseFragment implements AuthCycleView, FileDownloadView, ContextTitleView, UserInfoView {
    /**
     * Nullable binding: the layout may not contain this view, so every write to it in
     * refreshUserInfo is guarded by a null check.
     */
    @Nullable
    @BindView(R.id.recognize_detail_unpass_reason)
    AppCompatTextView userName;
    /**
     * Nullable like userName; refreshUserInfo shows it only when the session user has an ID number
     * and hides it otherwise.
     */
    @Nullable
    @BindView(R.id.recognize_detail_container_check_result)
    AppCompatTextView idNumber;
    /**
     * Receives the installed package's versionName in refreshUserInfo.
     */
    @Nullable
    @BindView(R.id.recognize_target_text_authenticate_time)
    AppCompatTextView versionCode;
    /**
     * Shows the bound relatives count, or a run of plus signs whose length tells which case
     * occurred (see onRelativeCardCount).
     */
    @BindView(R.id.recognize_detail_text_first_check)
    TextView relativeIdCardSum;
    /**
     * Shows the common contact count, with the same plus-sign placeholders as relativeIdCardSum.
     */
    @BindView(R.id.recognize_detail_text_id_number)
    TextView commonContactSum;
    /**
     * Shows the real-name result from onRealNameStatus; it is set to empty text when nobody is
     * logged in.
     */
    @BindView(R.id.hint_text)
    TextView realStatus;
    /**
     * Entry shown when authentication can be started; its click listener is swapped at runtime by
     * refreshUserInfo, showAuthCycle and showAuthCycleError, and each setOnClickListener replaces
     * the previous one.
     */
    @BindView(R.id.recognize_collect_text_videos_sum)
    LinearLayout authenticateContainer;
    /**
     * Shown instead of authenticateContainer when an auth cycle exists that is not in status "-2";
     * it has the same view id that toPersonalInfo is bound to, so the revoke listener set in
     * showAuthCycle replaces that binding.
     */
    @BindView(R.id.recognize_collect_text_photos_sum)
    RelativeLayout retryAuthenticateContainer;
    @BindView(R.id.recognize_collect_photos_grid)
    TextView actionRetryAuthenticate;
    /**
     * Credit value label; every text written to it starts with the same prefix, followed by the
     * value or by a placeholder.
     */
    @BindView(R.id.recognize_detail_action_start_authenticate)
    TextView creditValues;
    /**
     * Created in onCreateView with this fragment as its view, so it exists only once the view has
     * been inflated.
     */
    private AuthCyclePresenter mainPresenter;
    /**
     * Set to false by both showAuthCycle and showAuthCycleError.
     */
    private Boolean authEnabled = true;
    /**
     * Update-check presenter; checkUpdate starts it and onDestroy releases it.
     */
    private VersionUpdatePresenter updatePresenter = new VersionUpdatePresenter(this);
    /**
     * Loads configuration after a debug server is confirmed; it reads the target through
     * getConfigUrl and getLastModifyTime on this fragment.
     */
    ErrorCodePresenter serverPresenter = new ErrorCodePresenter(this);
    private DeviceBindPresenter userInfoPresenter = new DeviceBindPresenter(this);
    /**
     * URL of the configuration server picked in the debug dialog; it stays null until an item is
     * selected, and onServerConfirmed does nothing but dismiss while it is empty.
     */
    String serverUrl;

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    @Override
    public Context getViewContext() {
        return getActivity();
    }


    /**
     * 新消息栏
     */
    @Nullable
    @BindView(R.id.circle_loading_view)
    ImageView newQuestionAnswerIcon;

    /**
     * Opens the payment record screen, but only for a logged-in user who already has a favorite
     * insurance location; otherwise it offers to pick one.
     */
    @OnClick(R.id.recognize_collect_my_text_videos_sum)
    void myRecord() {
        if (InputUtils.requireLogin(getContext())) {
            // A null location is the only case that blocks here; a location with empty province,
            // city or county still passes, unlike in identityAuthentication.
            if (SessionManager.getInstance().getFavoriteLocation() == null) {
                DialogUtils.showConfirmDialog(getContext(), Html.fromHtml("补充您的<b>参保地</b>，我们将更好的为您服务，谢谢"), "立即补充",
                        "放弃", new DialogListener() {
                            @Override
                            public void onPositive(DialogInterface dialog, View view) {
                                dialog.dismiss();
                                // The location picker gets the user name under the "Authorization"
                                // key, the society app server host from the shared host map, and
                                // the session's user bean as currentUser.
                                ARouter.getInstance().build("/route/view/selectLocation").withString("Authorization", SessionManager.getInstance().getUserName())
                                        .withString("baseUrl", (String) CommonUtilsKt.getServerHosts().get("society-app-server"))
                                        .withSerializable("currentUser", SessionManager.getInstance().getUserBean())
                                        .navigation();
                            }

                            @Override
                            public void onNegative(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                startActivity(new Intent(getContext(), UserPayRecordActivity.class));
            }
        }


    }

    /**
     * Same view id as retryAuthenticateContainer, so this binding only holds until showAuthCycle
     * sets its own listener on that view.
     */
    @OnClick(R.id.recognize_collect_text_photos_sum)
    void toPersonalInfo() {
        if (InputUtils.requireLogin(getContext())) {
            startActivity(new Intent(getContext(), PersonalInfoEditActivity.class));
        }
    }

    @OnClick(R.id.recognize_collect_text_id_number)
    void toMyAgent() {
        if (InputUtils.requireLogin(getContext())) {
            startActivity(new Intent(getContext(), MyAgencyInfoActivity.class));
        }
    }

    @OnClick(R.id.recognize_collect_text_id_sum)
    void toMyQuestions() {
        if (InputUtils.requireLogin(getContext())) {
            startActivity(new Intent(getContext(), FeedbackHistoryActivity.class));
        }
    }

    /**
     * The server decides whether the account may use the relatives service. The result is handled in
     * onRelativePermissionResult.
     */
    @OnClick(R.id.recognize_detail_container_first_check)
    void goAddReletiveSocialCard() {
        if (InputUtils.requireLogin(getContext())) {
            ApiClient.execute(
                    ApiClient.getInstance().getMainService().checkRelatives(SessionManager.getInstance().getUserName()),
                    new ResponseObserver(getContext(), false,
                            MyFragmentRelativePermissionHandler.create(this))
            );
        }
    }

    /**
     * Package-private so the permission handler created in goAddReletiveSocialCard can reach it. A
     * result code of 0 with data "0" opens the no-permission page, and data "1" opens the
     * relatives social card module; any other data value does nothing.
     */
    void onRelativePermissionResult(ResponseEntity entity) {
        if (entity.getResultCode() == 0) {
            if (entity.getData().toString().equals("0")) {
                ARouter.getInstance().build("/rela/view/nopermisson").navigation();
            } else if (entity.getData().toString().equals("1")) {
                // An empty route list means no service route is known for the user's area, so the
                // user is asked to choose a location instead of navigating.
                List<RouteEntity> routes = getRouteList();
                if (routes.isEmpty()) {
                    DialogUtils.showConfirmDialog(getContext(), Html.fromHtml("补充您的<b>参保地</b>，我们将更好的为您服务，谢谢"), "立即补充",
                            "放弃", new DialogListener() {
                                @Override
                                public void onPositive(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                    ARouter.getInstance().build("/route/view/selectLocation").withString("Authorization", SessionManager.getInstance().getUserName())
                                            .withString("baseUrl", (String) CommonUtilsKt.getServerHosts().get("society-app-server"))
                                            .withSerializable("currentUser", SessionManager.getInstance().getUserInfo())
                                            .navigation();
                                }

                                @Override
                                public void onNegative(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    // Voice prompts default to on when the preference has never been written.
                    boolean voiceOpen = getActivity().getSharedPreferences("Realnen", Context.MODE_PRIVATE)
                            .getBoolean("voice_open_value", true);
                    //是否使用本地认证
                    SharedPreferences preferences_isUserLocalRecon = getActivity().getSharedPreferences("isUseLocalRecon", Context.MODE_PRIVATE);
                    // The relatives module gets the first route's service and file URLs, the
                    // favorite location, both preference flags and the session access token as
                    // deviceToken.
                    ARouter.getInstance().build("/rela/view/relaSocialCard")
                            .withString("centerUrl", (String) CommonUtilsKt.getServerHosts().get("society-app-server"))
                            .withString("Authorization", SessionManager.getInstance().getUserName())
                            .withSerializable("currentUser", SessionManager.getInstance().getUserInfo())
                            .withSerializable("select_location", SessionManager.getInstance().getFavoriteLocation())
                            .withString("route_url", routes.get(0).getRouteUrl())
                            .withString("fileUrl", routes.get(0).getFileUrl())
                            .withBoolean("voiceOpen", voiceOpen)
                            .withBoolean("isUserLocalRecon", preferences_isUserLocalRecon.getBoolean("isUseLocalRecon", true))
                            .withString("deviceToken", SessionManager.getInstance().getAccessToken())
                            .navigation();
                }
            }
        } else {
            // Non-zero result codes are turned into a message by ApiException and shown in an
            // alert dialog.
            showError(ApiException.resolveErrorMessage(entity));
        }
    }

    /**
     * Opens the common contacts module. Unlike the relatives entry there is no server-side
     * permission check, only login and a non-empty route list.
     */
    @OnClick(R.id.recognize_detail_container_id_number)
    void goUsuallyContactList() {
        if (InputUtils.requireLogin(getContext())) {
            List<RouteEntity> routes = getRouteList();
            if (routes.isEmpty()) {
                DialogUtils.showConfirmDialog(getContext(), Html.fromHtml("补充您的<b>参保地</b>，我们将更好的为您服务，谢谢"), "立即补充",
                        "放弃", new DialogListener() {
                            @Override
                            public void onPositive(DialogInterface dialog, View view) {
                                dialog.dismiss();
                                ARouter.getInstance().build("/route/view/selectLocation").withString("Authorization", SessionManager.getInstance().getUserName())
                                        .withString("baseUrl", (String) CommonUtilsKt.getServerHosts().get("society-app-server"))
                                        .withSerializable("currentUser", SessionManager.getInstance().getUserInfo())
                                        .navigation();
                            }

                            @Override
                            public void onNegative(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                // Passes the same identity, location, route and token extras as the relatives
                // module, without the voice and local recognition flags.
                ARouter.getInstance().build("/rela/view/contact")
                        .withString("centerUrl", (String) CommonUtilsKt.getServerHosts().get("society-app-server"))
                        .withString("Authorization", SessionManager.getInstance().getUserName())
                        .withSerializable("currentUser", SessionManager.getInstance().getUserInfo())
                        .withSerializable("select_location", SessionManager.getInstance().getFavoriteLocation())
                        .withString("route_url", routes.get(0).getRouteUrl())
                        .withString("fileUrl", routes.get(0).getFileUrl())
                        .withString("deviceToken", SessionManager.getInstance().getAccessToken())
                        .navigation();
            }
        }
    }

    /**
     * Shows the app's QR code in a dialog.
     */
    @OnClick(R.id.app_qr_code)
    void showQRCode() {
        // A dialog cannot be shown without a live activity, so taps while the fragment is detached
        // or its activity is finishing are ignored.
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        // The image view is created in code and used as the whole dialog content.
        ImageView mQRCodeImage = new ImageView(getContext());
        // Picasso loads the image from the static app server asynchronously, so the dialog can
        // appear before the picture does; on a load error the bundled QR drawable is shown.
        com.squareup.picasso.Picasso.get()
                .load((String) CommonUtilsKt.getServerHosts().get("static-app-server") + "/qrcode/qiandongnan_500px.png")
                .error(com.calvatix.socialsecurity.xiajin.app.R.drawable.app_qr_code) //设置错误图片
                .into(mQRCodeImage);
        // Cancelable, so back or an outside tap closes it; there are no buttons.
        new AlertDialog.Builder(getContext()).setTitle("APP二维码")
                .setView(mQRCodeImage)
                .setCancelable(true)
                .show();
    }

    /**
     * Starts universal identity recognition. It passes four gates in order: login, name and ID
     * number, a complete insurance location, and a known route, each showing its own prompt and
     * stopping on failure.
     */
    @OnClick(R.id.container_my_authenticate_entries)
    void identityAuthentication() {
        if (SessionManager.getInstance().getLoggedIn()) {
            // Either an empty name or an empty ID number blocks recognition and offers the screen
            // where the user can add the missing information.
            if(TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getUserName()) || TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getIdNumber())){
                DialogUtils.showConfirmDialog(getContext(), Html.fromHtml(getString(com.calvatix.socialsecurity.xiajin.app.R.string.complete_user_info_hint)),
                        "完善", "忽略", new DialogListener() {
                            @Override
                            public void onPositive(DialogInterface dialog, View view) {
                                dialog.dismiss();
                                startActivity(new Intent(getContext(), AppendUserInfoActivity.class));
                            }

                            @Override
                            public void onNegative(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show();
                return;
            }
            // All three of province, city and county must be non-empty, because each is passed
            // separately to the recognition module below.
            if ( SessionManager.getInstance().getFavoriteLocation() == null ||
                    TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                    || TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())
                    ||TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())
                    ) {
                DialogUtils.showConfirmDialog(getContext(), Html.fromHtml("补充您的<b>参保地</b>，我们将更好的为您服务，谢谢"), "立即补充",
                        "放弃", new DialogListener() {
                            @Override
                            public void onPositive(DialogInterface dialog, View view) {
                                dialog.dismiss();
                                ARouter.getInstance().build("/route/view/selectLocation").withString("Authorization", SessionManager.getInstance().getUserName())
                                        .withString("baseUrl", (String) CommonUtilsKt.getServerHosts().get("society-app-server"))
                                        .withSerializable("currentUser", SessionManager.getInstance().getUserBean())
                                        .navigation();
                            }

                            @Override
                            public void onNegative(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show();
                return;
            }
            // Routes are looked up only after the location check, so an empty list here means the
            // chosen area has no service.
            List<RouteEntity> routes = getRouteList();
            if (routes.isEmpty()) {
                showError("该地区服务尚未开通");
            } else {
                // serviceOpen keeps its default of false until onServiceStatus receives result
                // code 0, so until then, or while the service is closed, the tap ends here with no
                // message.
                if (serviceOpen) {
                    boolean voiceOpen = getActivity().getSharedPreferences("Realnen", Context.MODE_PRIVATE)
                            .getBoolean("voice_open_value", true);
                    //是否使用本地认证
                    SharedPreferences preferences_isUserLocalRecon = getActivity().getSharedPreferences("isUseLocalRecon", Context.MODE_PRIVATE);
                    // Stays null if the activity is gone or the package lookup throws, and it is
                    // then passed on as a null parentAppVersion.
                    String packageVersionName = null;
                    try {
                        if (getActivity() != null) {
                            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS);
                            packageVersionName = info.versionName;
                            // The version name is prefixed with a fixed app label before it is
                            // sent as parentAppVersion.
                            packageVersionName = "Qiandongnan-Android-" + packageVersionName;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Started for a result with request code 1564 on the host activity, so the
                    // result goes to the activity, not to this fragment.
                    ARouter.getInstance().build("/recognize/activity/main")
                            .withString("UserAgent", UserAgent.get())
                            .withString("Authorization", SessionManager.getInstance().getUserName())
                            .withSerializable("currentUser", SessionManager.getInstance().getUserInfo())
                            .withString("selectProvince", SessionManager.getInstance().getFavoriteLocation().getProvince())
                            .withString("selectCity", SessionManager.getInstance().getFavoriteLocation().getCity())
                            .withString("selectCounty", SessionManager.getInstance().getFavoriteLocation().getCounty())
                            .withString("route_url", routes.get(0).getRouteUrl())
                            .withString("deviceToken", SessionManager.getInstance().getAccessToken())
                            .withString("fileUrl", routes.get(0).getFileUrl())
                            .withString("authCategory", "universal")
                            .withBoolean("voiceOpen", voiceOpen)
                            .withString("parentAppVersion", packageVersionName)
                            .withBoolean("isUniversal", true)
                            .withBoolean("isUseLocalRecon", preferences_isUserLocalRecon.getBoolean("isUseLocalRecon", true))
                            .navigation(getActivity(), 1564);
                }

            }
        } else {
            // Logged-out users get a prompt whose positive button opens the login screen.
            DialogUtils.showConfirmDialog(getContext(), "请先登录哦", "去登录", "稍后登录",
                    new DialogListener() {
                        @Override
                        public void onPositive(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            startActivity(new Intent(getContext(), LoginActivity.class));
                        }

                        @Override
                        public void onNegative(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();

        }


    }

    /**
     * Whether the area's service is open for this user; written only by onServiceStatus and read
     * only by identityAuthentication.
     */
    boolean serviceOpen = false;
    /**
     * Uptime values of the last five taps on the authenticate header, oldest first; all slots
     * start at zero.
     */
    private long[] clickTimestamps = new long[5];

    /**
     * Shifts the timestamps left and appends the current uptime, then checks whether the oldest of
     * the five taps is no more than 3000 ms old. For example, taps at 1000, 1500, 2000, 2500 and
     * 3200 ms give 1000 >= 3200 - 3000 = 200, so the prompt opens. The array is not reset, so a
     * sixth tap within the window opens it again.
     */
    @OnClick(R.id.container_my_authenticate)
    void showServerChoice() {
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        if (clickTimestamps[0] >= SystemClock.uptimeMillis() - 3000) {
            // The toast reports the array length, which is the five taps just counted.
            String hint = "您已在[3]s内连续点击【" + clickTimestamps.length + "】次~";
            Toast.makeText(getActivity(), hint, Toast.LENGTH_SHORT).show();
            // Asks for the debug check phrase; the callback built from this fragment receives the
            // input, and the singleton listener handles the other button.
            MessageDialogs.showInputDialog(getActivity(), "调试模式-选择服务器", "lfmnrwjejix",
                    MyFragmentInputDialogCallback.create(this),
                    MyFragmentDialogClickListener.getInstance());
        }
    }

    /**
     * 校验调试口令，通过后弹出服务器选择框
     */
    void verifyDebugPassword(EditText text, DialogInterface dialog) {
        if (!TextUtils.isEmpty(text.getText())) {
            if (text.getText().toString().equals("codeisanart")) {
                Toast.makeText(getActivity(), "验证成功", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                showServerDialog();
            } else {
                Toast.makeText(getActivity(), "验证失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The presenter was built with this fragment as its view, so its outcome comes back through
     * onUpdateAvailable, onUpToDate, onUpdateCheckFailed and the other update callbacks below.
     */
    @OnClick(R.id.action_check_update)
    void checkUpdate() {
        updatePresenter.checkUpdate();
    }

    @OnClick(R.id.action_settings)
    void toSettings() {
        if (InputUtils.requireLogin(getContext())) {
            startActivity(new Intent(getContext(), PersonalInfoActivity.class));
        }
    }


    /**
     * Requests the number of bound relatives for the session user; when logged out it writes the
     * four-plus placeholder without calling the server.
     */
    private void loadSocialCardCount() {
        if (SessionManager.getInstance().getLoggedIn()) {
            ApiClient.execute(
                    ApiClient.getInstance().getMainService().getRelativeBindNumber(SessionManager.getInstance().getUserName()),
                    new ResponseObserver(getContext(), false,
                            MyFragmentRelativeCountHandler.create(this))
            );
        } else {
            relativeIdCardSum.setText("++++");
        }
    }

    /**
     * Placeholders tell the cases apart: "++" means success with no data, "+++" means a non-zero
     * result code, and "++++" (from loadSocialCardCount) means logged out. Success with data 3
     * shows "3".
     */
    void onRelativeCardCount(ResponseEntity entity) {
        if (entity.getResultCode() == 0) {
            if (entity.getData() != null) {
                relativeIdCardSum.setText("" + entity.getData());
            } else {
                relativeIdCardSum.setText("++");
            }
        } else {
            relativeIdCardSum.setText("+++");
        }
    }

    /**
     * Same pattern as loadSocialCardCount, for common contacts; here the response handler is an
     * inline lambda that casts the response to ResponseEntity.
     */
    private void loadContactCount() {
        if (SessionManager.getInstance().getLoggedIn()) {
            ApiClient.execute(
                    ApiClient.getInstance().getMainService().getCommonContactBindNumber(SessionManager.getInstance().getUserName()),
                    new ResponseObserver(getContext(), false,
                            response -> onContactCount((ResponseEntity) response))
            );
        } else {
            commonContactSum.setText("++++");
        }


    }

    /**
     * Uses the same placeholder scheme as onRelativeCardCount: "++" no data, "+++" error, "++++"
     * logged out.
     */
    private void onContactCount(ResponseEntity entity) {
        if (entity.getResultCode() == 0) {
            if (entity.getData() != null) {
                commonContactSum.setText("" + entity.getData());
            } else {
                commonContactSum.setText("++");
            }
        } else {
            commonContactSum.setText("+++");
        }
    }


    /**
     * Opens the debug server picker with the stored choice preselected; a missing preference
     * counts as the release server.
     */
    void showServerDialog() {
        SharedPreferences pref = getActivity().getSharedPreferences("usingServerPreference",
                Context.MODE_PRIVATE);
        String usingServer = pref.getString("usingServer", "release_server");
        int whichButton = 0;
        // The indexes 0, 1 and 2 must match the order of the server_choice array and the cases in
        // onServerSelected; an unknown stored value leaves the release entry preselected.
        switch (usingServer) {
            case "release_server":
                whichButton = 0;
                break;
            case "demo_server":
                whichButton = 1;
                break;
            case "test_server":
                whichButton = 2;
                break;
        }
        // One editor is shared by both listeners: selecting an item only stages a change, and the
        // staged change is written only when confirm calls apply. Cancel never applies it, so the
        // stored choice stays unchanged.
        SharedPreferences.Editor editor = pref.edit();
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(getResources().getStringArray(com.calvatix.socialsecurity.xiajin.app.R.array.server_choice),
                        whichButton, (dialog, which) -> onServerSelected(editor, which))
                .setPositiveButton("确认", (dialog, which) -> onServerConfirmed(editor, dialog))
                .setNegativeButton("取消", MyFragmentCancelClickListener.getInstance()).show();
    }

    /**
     * Static and needs no fragment instance; it only dismisses the dialog.
     */
    static void onDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Static like onDialogClick; it closes the server picker without applying the staged edits.
     */
    static void onCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Maps the tapped index to a configuration URL and stages the matching key, for example index
     * 1 sets the demo URL and "demo_server". The URL is kept in serverUrl, so confirming without a
     * new tap reuses any earlier pick, or nothing on first use.
     */
    private void onServerSelected(SharedPreferences.Editor editor, int which) {
        switch (which) {
            case 0:
                serverUrl = "https://config-app.example/control-center/configuration/app/V1";
                editor.putString("usingServer", "release_server");
                break;
            case 1:
                serverUrl = "https://config-app-demo.example/control-center/configuration/app/V1";
                editor.putString("usingServer", "demo_server");
                break;
            case 2:
                serverUrl = "https://config-app-test.example/control-center/configuration/app/V1";
                editor.putString("usingServer", "test_server");
                break;
            default:
                break;
        }
    }

    /**
     * Converts the chosen URL back to its server key for SessionManager, persists the staged
     * preference, then starts a configuration load that reads serverUrl through getConfigUrl. The
     * dialog is dismissed in every case.
     */
    private void onServerConfirmed(SharedPreferences.Editor editor, DialogInterface dialog) {
        if (!TextUtils.isEmpty(serverUrl)) {
            switch (serverUrl) {
                case "https://config-app.example/control-center/configuration/app/V1":
                    SessionManager.getInstance().setUsingServer("release_server");
                    break;
                case "https://config-app-demo.example/control-center/configuration/app/V1":
                    SessionManager.getInstance().setUsingServer("demo_server");
                    break;
                case "https://config-app-test.example/control-center/configuration/app/V1":
                    SessionManager.getInstance().setUsingServer("test_server");
                    break;
                default:
                    break;
            }
            editor.apply();
            serverPresenter.loadConfiguration();
        }
        dialog.dismiss();
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The auth-cycle presenter is created here, each time a view is created, before the layout
        // is inflated.
        mainPresenter = new AuthCyclePresenter(this);
        return inflater.inflate(com.calvatix.socialsecurity.xiajin.app.R.layout.fragment_my, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the annotated fields and click handlers; onResume touches these views, so binding
        // has to happen before it runs.
        ButterKnife.bind(this, view);

    }

    @Override
    public void onResume() {
        // Every return to this page reloads the profile, the new-answer marker, real-name status
        // and service status, so changes made on other screens show up.
        super.onResume();
        refreshUserInfo();
        loadNewQuestionFlag();
        if (SessionManager.getInstance().getLoggedIn()) {//已登录,需要进行外网加载
            loadRealNameStatus();
        } else {
            // Logged out: any status left from an earlier session is cleared.
            realStatus.setText("");
        }
        loadRealNameStatus();
        loadServiceStatus();
    }

    /**
     * Asks the first route's service whether the area's service is open for this user. With no
     * route or no user name, no request is sent and serviceOpen keeps its previous value.
     */
    private void loadServiceStatus() {
        List<RouteEntity> routes = getRouteList();
        if (!routes.isEmpty() && !TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
            ApiClient.execute(
                    ApiClient.getInstance().createService(routes.get(0).getRouteUrl()).checkServiceOpen(SessionManager.getInstance().getUserName()),
                    new ResponseObserver(getContext(), false, MyFragmentServiceStatusHandler.create(this)));
        }

    }

    /**
     * Result code 0 stores the returned Boolean in serviceOpen. Other codes show an alert, but
     * only while the host activity is not finishing, because a dialog needs a live window.
     */
    void onServiceStatus(ResponseEntity entity) {
        if (entity.getResultCode() == 0) {
            serviceOpen = (Boolean) entity.getData();
        } else if (!getActivity().isFinishing()) {
            DialogUtils.showAlertDialog(getContext(), ApiException.resolveErrorMessage(entity), "知道了", new DialogListener() {
                @Override
                public void onPositive(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }

                @Override
                public void onNegative(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Requests real-name status from the first route's service under the same conditions as
     * loadServiceStatus.
     */
    private void loadRealNameStatus() {
        List<RouteEntity> routes = getRouteList();
        if (!routes.isEmpty() && !TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
            ApiClient.execute(
                    ApiClient.getInstance().createService(routes.get(0).getRouteUrl()).isRealNameAuthed(SessionManager.getInstance().getUserName()),
                    new ResponseObserver(getContext(), false, MyFragmentRealNameHandler.create(this)));
        }

    }

    /**
     * A true result shows the plain status text; false shows the not-verified text in red through
     * an HTML font tag. Errors raise an alert while the activity is not finishing.
     */
    void onRealNameStatus(ResponseEntity entity) {
        if (entity.getResultCode() == 0) {
            if ((Boolean) entity.getData()) {
                realStatus.setText("已实名");
            } else {
                realStatus.setText(Html.fromHtml("<font color = '#ff0000'>未实名</font>"));
            }
        } else if (!getActivity().isFinishing()) {
            DialogUtils.showAlertDialog(getContext(), ApiException.resolveErrorMessage(entity), "知道了", new DialogListener() {
                @Override
                public void onPositive(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }

                @Override
                public void onNegative(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Runs whenever a user name is in the session, without checking the login flag.
     * ResponseUnwrapper maps the response to its payload, so the handler gets the question list
     * itself.
     */
    private void loadNewQuestionFlag() {
        if (SessionManager.getInstance().getUserName() != null) {
            ApiClient.execute(
                    ApiClient.getInstance().getMainService().getMyQuestions(SessionManager.getInstance().getUserName()).map(new ResponseUnwrapper<>()),
                    new ResponseObserver(getContext(), false,
                            MyFragmentQuestionsHandler.create(this))
            );
        }
    }

    /**
     * 有已回复但未读的问题时显示新消息标记
     */
    void onQuestionsLoaded(ArrayList<QuestionWithUser> questions) {
        boolean hasNewAnswer = false;
        // The loop keeps scanning after a match; any single question that has a reply ("1") and is
        // unread ("0") is enough to set the flag.
        for (QuestionWithUser question : questions) {
            if (question.getIsReply().equals("1") && question.getIsRead().equals("0")) {
                hasNewAnswer = true;
            }
        }
        // An empty list, or one with nothing new, hides the marker and removes it from the layout.
        if (hasNewAnswer) {
            newQuestionAnswerIcon.setVisibility(View.VISIBLE);
        } else {
            newQuestionAnswerIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新用户信息与版本号
     */
    private void refreshUserInfo() {
        if (SessionManager.getInstance().getLoggedIn()) {
            // Logged in but with no user info yet, the name and ID views keep their previous
            // contents.
            if (SessionManager.getInstance().getUserInfo() != null) {
                if (userName != null)
                    userName.setText(SessionManager.getInstance().getUserInfo().getUserName());
                if (SessionManager.getInstance().getUserInfo().getIdNumber() != null) {
                    if (idNumber != null) {//重新获取id不为空，则使用新id
                        idNumber.setText(SessionManager.getInstance().getUserInfo().getIdNumber());
                        idNumber.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (idNumber != null)
                        idNumber.setVisibility(View.GONE);
                }

            }
        } else {
            if (userName != null)
                userName.setText(null);
            if (idNumber != null) {
                idNumber.setVisibility(View.GONE);
            }
            authenticateContainer.setVisibility(View.VISIBLE);
            retryAuthenticateContainer.setVisibility(View.GONE);
            // While logged out this replaces any start, revoke or error listener set by the auth
            // cycle callbacks.
            authenticateContainer.setOnClickListener(MyFragmentLoginRequiredListener.create(this));
        }


        // Looks up the installed package to show its versionName.
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo appInfo = null;
        try {
            appInfo = pm.getPackageInfo(getActivity().getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // This early return also skips the relatives, contacts and credit loads below, so
            // those views keep their old text.
            return;
        }

        String versionName = appInfo != null ? appInfo.versionName : null;
        versionCode.setText(versionName);
        loadSocialCardCount();
        loadContactCount();
        loadCreditValue();
    }

    /**
     * Uses the tapped view's context for the dialog and the login intent.
     */
    void showLoginRequired(View clickedView) {
        DialogUtils.showConfirmDialog(clickedView.getContext(), "请先登录哦", "去登录", "稍后登录",
                new DialogListener() {
                    @Override
                    public void onPositive(DialogInterface dialog, View view) {
                        dialog.dismiss();
                        startActivity(new Intent(clickedView.getContext(), LoginActivity.class));
                    }

                    @Override
                    public void onNegative(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 加载信用分
     */
    private void loadCreditValue() {
        if (SessionManager.getInstance().getLoggedIn()) {
            ApiClient.execute(
                    ApiClient.getInstance().getMainService().getCreditValue(SessionManager.getInstance().getUserName()),
                    new ResponseObserver(getContext(), false,
                            MyFragmentCreditValueHandler.create(this))
            );
        } else {
            creditValues.setText("信用值");
        }
    }

    /**
     * Appends the value to the prefix, for example data 85 gives the prefix followed by "85"; "++"
     * means no data and "+++" means a non-zero result code.
     */
    void onCreditValue(ResponseEntity entity) {
        if (entity.getResultCode() == 0) {
            if (entity.getData() != null) {
                creditValues.setText("信用值" + entity.getData());
            } else {
                creditValues.setText("信用值++");
            }
        } else {
            creditValues.setText("信用值+++");
        }
    }

    /**
     * With no user id in the session, routes are looked up under AppConstants.anonymousUserId. Every
     * caller here uses only the first entry and treats an empty list as "no route for this area".
     */
    final List<RouteEntity> getRouteList() {
        Long userId = AppConstants.anonymousUserId;
        if (SessionManager.getInstance().getUserInfo() != null && SessionManager.getInstance().getUserInfo().getUserId() != null) {
            userId = SessionManager.getInstance().getUserInfo().getUserId();
        }

        // A new RouteManagerImpl is built on every call, and its result is returned directly, so
        // the lookup runs on the caller's thread.
        RouteManagerImpl fetcher = new RouteManagerImpl();
        return fetcher.loadRouteUrlWithLastLocation(getContext(), userId, "0", "1");
    }


    /**
     * Forwarded to the host, which must be a MainActivity or the cast throws ClassCastException.
     */
    @Override
    public void onUpdateAvailable(String downloadUrl, String description, boolean force) {
        ((MainActivity) getActivity()).onUpdateAvailable(downloadUrl, description, force);
    }

    /**
     * Forwarded to the host MainActivity, like onUpdateAvailable.
     */
    @Override
    public void onDownloadFailed(String message) {
        ((MainActivity) getActivity()).onDownloadFailed(message);
    }

    /**
     * Forwarded to the host MainActivity as well.
     */
    @Override
    public void showUpdateCheckError(String message) {
        ((MainActivity) getActivity()).showUpdateCheckError(message);
    }

    /**
     * The "already latest version" alert is skipped when the fragment is detached or its activity
     * is finishing.
     */
    @Override
    public void onUpToDate() {
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }
        DialogUtils.showAlertDialog(getContext(), "当前已是最新版本", "知道了", new DialogListener() {
            @Override
            public void onPositive(DialogInterface dialog, View view) {
                dialog.dismiss();

            }

            @Override
            public void onNegative(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Shows the failure message in an alert with a single acknowledge button.
     */
    @Override
    public void onUpdateCheckFailed(String message) {
        DialogUtils.showAlertDialog(getContext(), message, "知道了", new DialogListener() {
            @Override
            public void onPositive(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegative(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Download progress is not shown by this fragment.
     */
    @Override
    public void updateProgress(int total, long currentLength) {

    }

    /**
     * Nothing is done with the downloaded file here.
     */
    @Override
    public void onDownloaded(File apkFile) {
    }


    /**
     * Status "-2" shows the start entry, whose click opens the help type screen. Any other status
     * shows the retry entry, whose click asks before revoking the last authentication.
     */
    @Override
    public void showAuthCycle(AuthCycle cycle) {
        authEnabled = false;
        if (cycle.getAuthStatus().equals("-2")) {
            authenticateContainer.setVisibility(View.VISIBLE);
            retryAuthenticateContainer.setVisibility(View.GONE);
            authenticateContainer.setOnClickListener(MyFragmentStartAuthListener.create(this));
        } else {
            authenticateContainer.setVisibility(View.GONE);
            retryAuthenticateContainer.setVisibility(View.VISIBLE);
            retryAuthenticateContainer.setOnClickListener(MyFragmentRevokeClickListener.create(this));
        }
    }

    /**
     * Opens the help type screen with helpType 0, the same value getHelpType reports.
     */
    void onStartAuthClick(View v) {
        startActivity(new Intent(getContext(), HelpTypeActivity.class).putExtra("helpType", 0));
    }

    /**
     * Asks for confirmation first because revoking deletes the latest authentication record; only
     * the positive button calls revokeAuthentication.
     */
    void confirmRevokeAuthentication(View clickedView) {
        DialogUtils.showConfirmDialog(clickedView.getContext(), "撤销后将会删除您最近一次的认证记录，是否确认？",
                "确认", "取消", new DialogListener() {
                    @Override
                    public void onPositive(DialogInterface dialog, View view) {
                        dialog.dismiss();
                        revokeAuthentication();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }


    @Nullable
    @Override
    public String getMemberId() {
        // No member id is supplied, so the auth-cycle presenter gets null.
        return null;
    }

    @Override
    public int getHelpType() {
        // Help type 0 matches the helpType extra used when this fragment opens HelpTypeActivity.
        return 0;
    }


    /**
     * On error the start entry stays visible, but tapping it shows the captured error message
     * instead of starting authentication.
     */
    @Override
    public void showAuthCycleError(String message) {
        authEnabled = false;
        authenticateContainer.setVisibility(View.VISIBLE);
        retryAuthenticateContainer.setVisibility(View.GONE);
        authenticateContainer.setOnClickListener(MyFragmentErrorClickListener.create(this, message));
    }

    /**
     * Shows the message captured when the listener was created.
     */
    void onErrorClick(String text, View v) {
        showError(text);
    }

    /**
     * Sends the revoke request to the first route's service with the activity context and a true
     * flag on the observer; with no route it reports that the area's service is not open.
     */
    private void revokeAuthentication() {
        List<RouteEntity> routes = getRouteList();
        if (routes.isEmpty()) {
            showError("该地区服务尚未开通");
        } else {
            ApiClient.execute(
                    ApiClient.getInstance().createService(routes.get(0).getRouteUrl())
                            .revokeLastAuthentication(SessionManager.getInstance().getUserName())
                            .map(new ResponseUnwrapper<>()),
                    new ResponseObserver(getActivity(), true,
                            MyFragmentRevokeHandler.create(this))
            );
        }
    }

    /**
     * After a revoke, the user is sent back to start authentication again, but only if login and
     * identity checks still pass.
     */
    void onAuthenticationRevoked() {
        if (InputUtils.requireLogin(getContext()) && checkIdentityReady()) {
            startActivity(new Intent(getContext(), HelpTypeActivity.class).putExtra("helpType", 0));
        }
    }

    /**
     * 在进入认证前做一次本地检查，
     * 调用方会根据返回值进行下一步操作.
     * 具体检查内容包含:
     * 1. 是否填写用户名和身份证号码
     * 2. 是否选择设置参保地信息
     * @return boolean 只有所有信息都已经设置好的情况下才会返回true，其他情况返回false并且弹出提示对话框
     */
    boolean checkIdentityReady() {
        // Name and ID number are checked first, so a user missing both sees only the user-info
        // prompt.
        if (TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getUserName())
                || TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getIdNumber())) {
            DialogUtils.showConfirmDialog(getContext(), Html.fromHtml(getString(com.calvatix.socialsecurity.xiajin.app.R.string.complete_user_info_hint)),
                    "完善", "忽略", new DialogListener() {
                        @Override
                        public void onPositive(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            startActivity(new Intent(getContext(), AppendUserInfoActivity.class));
                        }

                        @Override
                        public void onNegative(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
            return false;
        }
        // Only a null location blocks here; empty province, city or county fields are not checked,
        // unlike in identityAuthentication.
        if (SessionManager.getInstance().getFavoriteLocation() == null) {
            DialogUtils.showConfirmDialog(getContext(), Html.fromHtml("补充您的<b>参保地</b>，我们将更好的为您服务，谢谢"), "立即补充",
                    "放弃", new DialogListener() {
                        @Override
                        public void onPositive(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            // This location prompt is the only one that also passes isFeedback set
                            // to true to the picker.
                            ARouter.getInstance().build("/route/view/selectLocation").withString("Authorization", SessionManager.getInstance().getUserName())
                                    .withString("baseUrl", (String) CommonUtilsKt.getServerHosts().get("society-app-server"))
                                    .withBoolean("isFeedback", true)
                                    .withSerializable("currentUser", SessionManager.getInstance().getUserBean())
                                    .navigation();
                        }

                        @Override
                        public void onNegative(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the update presenter when the fragment is destroyed.
        updatePresenter.release();

    }

    @Override
    public void showError(String message) {
        // Every error in this fragment ends in this single-button alert, which uses the fragment's
        // current context.
        DialogUtils.showAlertDialog(getContext(), message, "知道了", new DialogListener() {
            @Override
            public void onPositive(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegative(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }

    @Nullable
    @Override
    public String getLastModifyTime() {
        String lastModifyTime;
        SharedPreferences preferences = getActivity().getSharedPreferences("errorMessagePreference",
                Context.MODE_PRIVATE);
        // Falls back to "1" when no modification time has been stored yet.
        lastModifyTime = preferences.getString("lastModifyTime", "1");

        return lastModifyTime;
    }

    /**
     * Shows the "server selection failed" toast.
     */
    @Override
    public void onServerHostsFailed() {
        Toast.makeText(getContext(), "选择服务器失败,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getConfigUrl() {
        // Returns the URL staged by the debug server picker, which is null if nothing has been
        // picked in this fragment.
        return serverUrl;
    }

    /**
     * Logs the user out locally. It clears the stored token, user status
     * (-1), name, ID number, phone number and employee level ("-1"), then the session fields, then
     * the camera tip flag.
     */
    @Override
    public void onServerHostsLoaded() {
        //清除 Token
        SharedPreferences.Editor shedPreLift = getActivity().getSharedPreferences("token_preference",
                Context.MODE_PRIVATE).edit();
        shedPreLift.putString("token", null);
        shedPreLift.apply();
        //清除 user 信息
        SharedPreferences.Editor shedPreUser = getActivity().getSharedPreferences("baseUserInfoPreference",
                Context.MODE_PRIVATE).edit();
        shedPreUser.putInt("userStatus", -1);
        // The "isDb" flag is set to true in the same write that marks the user status as logged
        // out.
        shedPreUser.putBoolean("isDb", true);
        shedPreUser.apply();
        //清除 用户名等信息
        SharedPreferences.Editor shedPreUserName = getActivity().getSharedPreferences("baseUserInfoPreference",
                Context.MODE_PRIVATE).edit();
        shedPreUserName.putString("userName", null);
        shedPreUserName.putString("userIdNumber", null);
        shedPreUserName.putString("userPhoneNumber", null);
        shedPreUserName.apply();
        //清除该用户的人员级别
        SharedPreferences shedPreEmployee = getActivity().getSharedPreferences(
                "employee_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor6 = shedPreEmployee.edit();
        editor6.putString("employee_level", "-1");
        editor6.apply();
        SessionManager.getInstance().setUserName(null);
        SessionManager.getInstance().setUserInfo(null);
        SessionManager.getInstance().setAccountInfo(null);
        SessionManager.getInstance().setLoggedIn(false);
        SessionManager.getInstance().setSocialCardInfo(null);
        //清除缓存的上次显示相机使用提示时间
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("showCameraTip", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isShowCameraTip", false);
        editor.apply();
        // Reopens the main screen in its logged-out state.
        startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }


    @Override
    public void showUserInfo(UserInfo userInfo) {
        // Stores the received info in the session before deciding; a null argument clears it and
        // leads to the login-failed alert.
        SessionManager.getInstance().setUserInfo(userInfo);
        if (SessionManager.getInstance().getUserInfo() != null) {
            // An empty resident level means the user cannot authenticate at all, level "1" opens
            // the help type screen, and any other level gets the not-allowed alert.
            if (TextUtils.isEmpty(userInfo.getCxjmUserLevel())) {
                DialogUtils.showAlertDialog(getContext(), getString(com.calvatix.socialsecurity.xiajin.app.R.string.can_not_auth), "知道了", new DialogListener() {
                    @Override
                    public void onPositive(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                if (userInfo.getCxjmUserLevel().equals("1")) {
                    startActivity(new Intent(getContext(), HelpTypeActivity.class).putExtra("helpType", 0));

                } else {
                    DialogUtils.showAlertDialog(getContext(), getString(com.calvatix.socialsecurity.xiajin.app.R.string.not_auth_user), "知道了", new DialogListener() {
                        @Override
                        public void onPositive(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
                }

            }
        } else {      //未登录
            DialogUtils.showAlertDialog(getContext(), getString(com.calvatix.socialsecurity.xiajin.app.R.string.login_faded), "知道了",
                    new DialogListener() {
                        @Override
                        public void onPositive(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
}
