/*
 * Hosts a feedback web page in a WebView and turns taps on certain page links into native screens,
 * dialogs and network calls. The page address comes from the "path" extra. onCreate sets up the
 * title bar and then calls initWebView, whose client matches each clicked URL by its ending and
 * either handles it here, returning true, or lets the WebView load it. The title bar's extra icon
 * starts queryServicePhone, and servicePhoneSheet turns a hotline answer into a bottom sheet.
 * Re-authentication runs from handleResult through submitAuthRequest to handleListResponse, which
 * can launch the recognition screen through ARouter. User, location and token data are read from
 * the SessionManager singleton each time they are needed.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.network.http.UserAgent;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.PhoneAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.PayStatus;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.ServicePhone;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.xiajin.app.util.InputUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayPremiumsActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.PhoneLoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.ReplacePhoneActivity;

import io.reactivex.observers.DefaultObserver;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * The static methods near the end receive the activity or dialog as an argument, so they do not
 * need an enclosing instance. checkProfileAndLocation, submitAuthRequest, uploadDeviceToken and
 * showAlert are not private, which lets handleResult, handleListResponse and servicePhoneSheet
 * call them on the activity they are given.
 */
public class FeedbackWebActivity extends BaseActivity {

    private long enterPage;
    /**
     * Address of the page to open. onCreate reads it from the "path" intent extra, and initWebView
     * logs it and then loads it.
     */
    private String pageUrl;
    /**
     * The single WebView from the layout. onKeyUp also reads it, so initWebView must assign it
     * during onCreate, before any key event can arrive.
     */
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_web);
        // The title starts as a loading placeholder. onPageFinished replaces it with each page's
        // own title once that page loads.
        setupTitleBar("正在加载...", true, true);
        enterPage = getIntent().getLongExtra("enterPage", -1L);
        // The home button finishes the whole activity through onBackClick. The hardware back key
        // is different: in onKeyUp it steps back through the web history first.
        setHomeClickListener(FeedbackWebBackClickListener.create(this));
        // The close-all slot is reused here: it gets the service-phone icon and is made visible,
        // with a listener built around this activity.
        setCloseAllIcon(R.drawable.ic_service_phone);
        setCloseAllVisible(true);
        setCloseAllClickListener(FeedbackWebRefreshClickListener.create(this));
        // Must be read before initWebView, because initWebView logs and loads pageUrl. Swapping
        // these two lines would load a null address.
        pageUrl = getIntent().getStringExtra("path");
        initWebView();
    }

    // Loads the service hotlines for the selected location and shows them in a bottom sheet
    final void queryServicePhone() {
        // Location fields are added only as a complete set. If the favorite location is missing,
        // or any of province, city or county is empty, the map stays empty and the request carries
        // no location. For example, a province and city with county "" send no location at all.
        ArrayMap<String, Object> params = new ArrayMap<>();
        if (SessionManager.getInstance().getFavoriteLocation() != null
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
            params.put("province", SessionManager.getInstance().getFavoriteLocation().getProvince());
            params.put("city", SessionManager.getInstance().getFavoriteLocation().getCity());
            params.put("county", SessionManager.getInstance().getFavoriteLocation().getCounty());
        }
        // Logged-in users get the authenticated call, which carries the user name; everyone else
        // gets the plain call. onRequestResult and onSubmitResult both take this response type and
        // build the same sheet. They differ only in the listener put on its cancel button.
        if (SessionManager.getInstance().getLoggedIn()) {
            ApiClient.execute(ApiClient.getInstance().getMainService().getSupportPhoneWithAuth(SessionManager.getInstance().getUserName(), params),
                    new ResponseObserver<ResponseEntity<ServicePhone>>(this, true, FeedbackWebResponseCallback.create(this)));
        } else {
            ApiClient.execute(ApiClient.getInstance().getMainService().getSupportPhone(params),
                    new ResponseObserver<ResponseEntity<ServicePhone>>(this, true, FeedbackWebSubmitCallback.create(this)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initWebView() {
        NetworkLogger.info("pageUrl:" + pageUrl);
        webView = (WebView) findViewById(R.id.feedback_web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // JavaScript must be on for page scripts to run, including the alerts that onJsAlert below
        // receives.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so a page with a bad certificate simply
                // does not appear. The user gets no prompt to continue.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page, including pages reached through ordinary links, so
                // the title bar always shows the current page's title.
                setTitleText(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Newer WebViews call this overload. The framework's default forwards it to the
                // String overload below with the request URL, and that is where the feedback links
                // are matched.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                super.onFormResubmission(view, dontResend, resend);

            }

            // Matches by URL suffix only, checking each test in the order written; the first match
            // wins. A URL such as ".../feedback/201/pay?from=app" matches no branch and loads as a
            // normal page. ".../feedback/301/again_auth_border" fails the again_auth test because
            // it ends in "_border", so those two branches never overlap.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each matched branch sets b to true even when a login or profile check stops it,
                // so a matched link is never loaded as a page, whatever the outcome. An unmatched
                // URL returns false and the WebView loads it.
                boolean b = false;
                if (url.endsWith("/feedback/103/change_phone")) {
                    // Passes the current phone and ID number to the replacement screen. Both are
                    // read from the session user info only after the login check passes.
                    if (InputUtils.requireLogin(FeedbackWebActivity.this)) {
                        startActivity(new Intent(FeedbackWebActivity.this, ReplacePhoneActivity.class)
                                .putExtra("phone", SessionManager.getInstance().getUserInfo().getUserPhone())
                                .putExtra("idNumber", SessionManager.getInstance().getUserInfo().getIdNumber()));
                    }
                    b = true;
                } else if (url.endsWith("/feedback/104/code_login")) {
                    // Login is checked directly here instead of through requireLogin. A logged-in
                    // user only sees a notice, and anyone else goes to the phone login screen.
                    if (SessionManager.getInstance().getLoggedIn()) {
                        new AlertDialog.Builder(FeedbackWebActivity.this).setMessage("您已经登录了哦").show();
                    } else {
                        startActivity(new Intent(FeedbackWebActivity.this, PhoneLoginActivity.class));
                    }
                    b = true;
                } else if (url.endsWith("/feedback/201/pay")) {
                    if (InputUtils.requireLogin(FeedbackWebActivity.this)) {
                        // Payment needs login, a name and ID number, and a favorite location.
                        // checkProfileAndLocation shows its own dialog and returns false at the
                        // first item that is missing.
                        if (checkProfileAndLocation()) {
                            startActivity(new Intent(FeedbackWebActivity.this, PayPremiumsActivity.class));
                        }
                    }
                    b = true;
                } else if (url.endsWith("/feedback/301/harry_up")) {
                    if (InputUtils.requireLogin(FeedbackWebActivity.this)) {
                        // Urging needs a name and ID number but no location, so this branch checks
                        // the two fields itself instead of calling checkProfileAndLocation. The
                        // toast appears before urgeProcessing sends, so it shows whatever the
                        // request's outcome.
                        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getUserName()) &&
                                !TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getIdNumber())) {
                            Toast.makeText(FeedbackWebActivity.this, "已收到您的反馈，正在为您处理哦", Toast.LENGTH_SHORT).show();
                            urgeProcessing();
                        } else {
                            // Offers to complete the profile: confirm opens AppendUserInfoActivity
                            // and cancel only closes. The same dialog is built in several branches
                            // below and in checkProfileAndLocation.
                            DialogHelper.DialogUtils.createDialog(FeedbackWebActivity.this,
                                    Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善", "忽略",
                                    new DialogHelper.DialogListener() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                            startActivity(new Intent(FeedbackWebActivity.this, AppendUserInfoActivity.class));
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                    b = true;
                } else if (url.endsWith("/feedback/301/again_auth")) {
                    if (InputUtils.requireLogin(FeedbackWebActivity.this)) {
                        if (checkProfileAndLocation()) {
                            List<com.calvatix.dolphin.module_route.database.entity.RouteEntity> routeList = getRouteList();
                            // The first route from getRouteList supplies both route_url and
                            // fileUrl. When no route exists for the user's last location, the
                            // service is reported as not open and nothing is launched.
                            if (routeList.isEmpty()) {
                                showAlert("该地区服务尚未开通");
                            } else {
                                final SharedPreferences realnen = getSharedPreferences("Realnen", 0);
                                // When the preference files hold no value, voice and local
                                // recognition both default to on.
                                boolean isOpen = realnen.getBoolean("voice_open_value", true);
                                SharedPreferences sPreferences = getSharedPreferences("isUseLocalRecon", 0);

                                // versionName stays null if the package lookup fails, and that
                                // null is passed on as parentAppVersion.
                                String versionName = null;
                                try {
                                    versionName = "Qiandongnan-Android-" + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                // getFavoriteLocation() is non-null here because checkProfileAndLocation
                                // returned true above. get(0) is within range because the empty
                                // list was handled just before. The same extras are built in the
                                // try_again branch and in submitAuthRequest, so keep all three in
                                // step.
                                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/recognize/activity/main")
                                        .withString("UserAgent", UserAgent.get())
                                        .withString("Authorization", SessionManager.getInstance().getUserName())
                                        .withSerializable("currentUser", SessionManager.getInstance().getUserInfo())
                                        .withString("selectProvince", SessionManager.getInstance().getFavoriteLocation().getProvince())
                                        .withString("selectCity", SessionManager.getInstance().getFavoriteLocation().getCity())
                                        .withString("selectCounty", SessionManager.getInstance().getFavoriteLocation().getCounty())
                                        .withString("route_url", routeList.get(0).getRouteUrl())
                                        .withString("deviceToken", SessionManager.getInstance().getAccessToken())
                                        .withString("fileUrl", routeList.get(0).getFileUrl())
                                        .withString("authCategory", "relatives")
                                        .withBoolean("voiceOpen", isOpen)
                                        .withString("parentAppVersion", versionName)
                                        .withBoolean("isUseLocalRecon", sPreferences.getBoolean("isUseLocalRecon", true))
                                        .navigation(FeedbackWebActivity.this, 1564);

                            }
                        }
                    }
                    b = true;
                } else if (url.endsWith("/feedback/301/again_auth_border")) {
                    if (InputUtils.requireLogin(FeedbackWebActivity.this)) {
                        // Revoking needs login plus a name and ID number. Confirming the warning
                        // dialog calls revokeAuthentication; cancelling only closes it.
                        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getUserName()) &&
                                !TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getIdNumber())) {
                            DialogHelper.DialogUtils.createDialog(FeedbackWebActivity.this,
                                    "撤销后将会删除您最近一次的认证记录，是否确认？", "确认", "取消",
                                    new DialogHelper.DialogListener() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                            revokeAuthentication();
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            DialogHelper.DialogUtils.createDialog(FeedbackWebActivity.this,
                                    Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善", "忽略",
                                    new DialogHelper.DialogListener() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                            startActivity(new Intent(FeedbackWebActivity.this, AppendUserInfoActivity.class));
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                    b = true;
                } else if (url.endsWith("/feedback/302/query_auth")) {
                    if (InputUtils.requireLogin(FeedbackWebActivity.this)) {
                        if (checkProfileAndLocation()) {
                            // Passing every check ends only in a not-yet-available toast; no
                            // request is made.
                            Toast.makeText(FeedbackWebActivity.this, "暂未开通", Toast.LENGTH_SHORT).show();
                        }
                    }
                    b = true;
                } else if (url.endsWith("/feedback/303/representations")) {
                    // Opens feedback submission with no login check, as the problem_feedback
                    // branch below also does.
                    startActivity(new Intent(FeedbackWebActivity.this, FeedbackSubmitActivity.class));
                    b = true;
                } else if (url.endsWith("/feedback/303/supplement_info")) {
                    if (InputUtils.requireLogin(FeedbackWebActivity.this)) {
                        // With a complete profile, the dialog's positive button only closes it and
                        // its negative button opens FeedbackSubmitActivity. An incomplete profile
                        // gets the complete-info offer instead.
                        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getUserName()) &&
                                !TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getIdNumber())) {
                            DialogHelper.DialogUtils.createDialog(FeedbackWebActivity.this,
                                    "检测到您的资料已完善，无需操作！", "好的", "反馈",
                                    new DialogHelper.DialogListener() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                            startActivity(new Intent(FeedbackWebActivity.this, FeedbackSubmitActivity.class));
                                        }
                                    }).show();
                        } else {
                            DialogHelper.DialogUtils.createDialog(FeedbackWebActivity.this,
                                    Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善", "忽略",
                                    new DialogHelper.DialogListener() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                            startActivity(new Intent(FeedbackWebActivity.this, AppendUserInfoActivity.class));
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                        }
                    }
                    b = true;
                } else if (url.endsWith("/feedback/problem_feedback")) {
                    startActivity(new Intent(FeedbackWebActivity.this, FeedbackSubmitActivity.class));
                    b = true;
                } else if (url.endsWith("/feedback/304/try_again")) {
                    // Runs the same checks as the again_auth branch and launches the same
                    // recognition route with the same extras, so any change to one launch must be
                    // made in the other too.
                    if (InputUtils.requireLogin(FeedbackWebActivity.this)) {
                        if (checkProfileAndLocation()) {
                            List<com.calvatix.dolphin.module_route.database.entity.RouteEntity> routeList = getRouteList();
                            if (routeList.isEmpty()) {
                                showAlert("该地区服务尚未开通");
                            } else {
                                final SharedPreferences realnen = getSharedPreferences("Realnen", 0);
                                boolean isOpen = realnen.getBoolean("voice_open_value", true);
                                SharedPreferences sPreferences = getSharedPreferences("isUseLocalRecon", 0);

                                String versionName = null;
                                try {
                                    versionName = "Qiandongnan-Android-" + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/recognize/activity/main")
                                        .withString("UserAgent", UserAgent.get())
                                        .withString("Authorization", SessionManager.getInstance().getUserName())
                                        .withSerializable("currentUser", SessionManager.getInstance().getUserInfo())
                                        .withString("selectProvince", SessionManager.getInstance().getFavoriteLocation().getProvince())
                                        .withString("selectCity", SessionManager.getInstance().getFavoriteLocation().getCity())
                                        .withString("selectCounty", SessionManager.getInstance().getFavoriteLocation().getCounty())
                                        .withString("route_url", routeList.get(0).getRouteUrl())
                                        .withString("deviceToken", SessionManager.getInstance().getAccessToken())
                                        .withString("fileUrl", routeList.get(0).getFileUrl())
                                        .withString("authCategory", "relatives")
                                        .withBoolean("voiceOpen", isOpen)
                                        .withString("parentAppVersion", versionName)
                                        .withBoolean("isUseLocalRecon", sPreferences.getBoolean("isUseLocalRecon", true))
                                        .navigation(FeedbackWebActivity.this, 1564);

                            }
                        }
                    }
                    b = true;
                } else if (url.endsWith("/feedback/304/collection_auth")) {
                    if (InputUtils.requireLogin(FeedbackWebActivity.this)) {
                        // Same handling as the supplement_info branch: a complete profile gets the
                        // no-action dialog with a feedback option, and an incomplete one gets the
                        // complete-info offer.
                        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getUserName()) &&
                                !TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getIdNumber())) {
                            DialogHelper.DialogUtils.createDialog(FeedbackWebActivity.this,
                                    "检测到您的资料已完善，无需操作！", "好的", "反馈",
                                    new DialogHelper.DialogListener() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                            startActivity(new Intent(FeedbackWebActivity.this, FeedbackSubmitActivity.class));
                                        }
                                    }).show();

                        } else {
                            DialogHelper.DialogUtils.createDialog(FeedbackWebActivity.this,
                                    Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善", "忽略",
                                    new DialogHelper.DialogListener() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                            startActivity(new Intent(FeedbackWebActivity.this, AppendUserInfoActivity.class));
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                        }
                    }
                    b = true;
                }

                return b;
            }


        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true stops the WebView's own alert dialog, so page alerts appear only
                // as a toast; confirming lets the page's script go on.
                Toast.makeText(FeedbackWebActivity.this, message, Toast.LENGTH_SHORT).show();
                result.confirm();
                return true;
            }
        });

        // Loaded last, after both clients are attached, so the first page already gets title
        // updates, link routing and alert handling.
        webView.loadUrl(pageUrl);

    }

    //撤销
    private void revokeAuthentication() {
        // The revoke request goes to a service built on the first route's URL, and it is sent only
        // when a route exists; otherwise the not-open alert is shown. ResponseUnwrapper maps the
        // response before it reaches the observer.
        List<RouteEntity> routeList = getRouteList();
        if (routeList.isEmpty()) {
            showAlert("该地区服务尚未开通");
        } else {
            String routeUrl = routeList.get(0).getRouteUrl();
            ApiClient.execute(ApiClient.getInstance().createService(routeUrl).retryQuestionAuth(SessionManager.getInstance().getUserName()).map(new ResponseUnwrapper<Object>()),
                    new ResponseObserver<Object>(this, true, FeedbackWebResultCallback.create(this)));
        }
    }

    private void urgeProcessing() {

        ArrayMap<String, Object> params = new ArrayMap<>();
        // listId comes from the launching intent and is 0 when the extra is absent. It is the only
        // parameter sent.
        params.put("listId", getIntent().getLongExtra("listId", 0L));

        // Unlike the other requests, this callback comes from getInstance() and is not built
        // around this activity.
        ApiClient.execute(ApiClient.getInstance().getMainService().submitRushQuestion(SessionManager.getInstance().getUserName(), params),
                new ResponseObserver<ResponseEntity<Object>>(this, true, FeedbackWebUrgeCallback.getInstance()));

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back goes through the WebView's history first. Only when there is no earlier page does
        // the key reach the default handling, which calls onBackPressed and normally finishes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Returns true only when the user info has both a name and an ID number and a favorite
     * location is set. Otherwise it shows one dialog for the first failing check and returns
     * false. Only the location object's presence is tested, not its province, city or county
     * fields.
     */
    boolean checkProfileAndLocation() {
        if (TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getUserName())
                || TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getIdNumber())) {
            DialogHelper.DialogUtils.createDialog(FeedbackWebActivity.this,
                    Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善", "忽略",
                    new DialogHelper.DialogListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            startActivity(new Intent(FeedbackWebActivity.this, AppendUserInfoActivity.class));
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
            return false;
        } else if (SessionManager.getInstance().getFavoriteLocation() == null) {
            DialogHelper.DialogUtils.createDialog(FeedbackWebActivity.this,
                    Html.fromHtml("补充您的<b>参保地</b>，我们将更好的为您服务，谢谢"), "立即补充", "放弃",
                    new DialogHelper.DialogListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends the encrypted ID number and the user name, plus the location under the same
     * all-three-or-nothing rule as queryServicePhone. The route list fetched here is handed to the
     * callback along with the request, so handleListResponse reads route_url and fileUrl from this
     * same list.
     */
    final void submitAuthRequest() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("idNumberEnc", SessionManager.getInstance().getUserInfo().getIdNumberEnc());
        params.put("userName", SessionManager.getInstance().getUserInfo().getUserName());
        if (SessionManager.getInstance().getFavoriteLocation() != null) {
            if (!TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                    && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())
                    && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
                params.put("province", SessionManager.getInstance().getFavoriteLocation().getProvince());
                params.put("city", SessionManager.getInstance().getFavoriteLocation().getCity());
                params.put("county", SessionManager.getInstance().getFavoriteLocation().getCounty());
            }
        }

        List<RouteEntity> routeList = getRouteList();
        if (routeList.isEmpty()) {
            showAlert("该地区服务尚未开通");
        } else {
            // The pay-status request goes to a service built on the route's own base URL, not to
            // the main service.
            String routeUrl = routeList.get(0).getRouteUrl();
            ApiClient.execute(ApiClient.getInstance().createService(routeUrl).getPayStatus(SessionManager.getInstance().getUserName(), params),
                    new ResponseObserver<ResponseEntity<PayStatus>>(this, true, FeedbackWebListCallback.create(this, routeList)));
        }
    }

    /**
     * Binds the access token to the user as an Android device. In this class it is called only
     * from handleListResponse, when the server reports a bind status of "0". Results are only
     * logged, and a failure is printed without a retry.
     */
    final void uploadDeviceToken() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("deviceType", "Android");
        params.put("deviceToken", SessionManager.getInstance().getAccessToken());
        try {
            // If the package lookup fails, deviceVersion is left out of the map instead of being
            // sent empty.
            params.put("deviceVersion", "Qiandongnan-Android-" + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ApiClient.execute(ApiClient.getInstance().getMainService().bindUserDevice(SessionManager.getInstance().getUserName(), params), new DefaultObserver<ResponseBody>() {

            @Override
            public void onNext(ResponseBody value) {
                try {
                    // string() reads the whole response body and can throw IOException, which is
                    // caught and printed.
                    NetworkLogger.info("device token has send" + value.string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                NetworkLogger.debug("device token send complete!");
            }
        });
    }

    /**
     * A single-button dialog whose confirm and cancel both only dismiss it. It shows not-open
     * notices and resolved server errors.
     */
    public void showAlert(String messages) {
        DialogHelper.DialogUtils.createDialog(this,
                messages, "知道了",
                new DialogHelper.DialogListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private List<com.calvatix.dolphin.module_route.database.entity.RouteEntity> getRouteList() {
        // Falls back to AppConstants.anonymousUserId when there is no user info or it has no id,
        // so routes still load for a logged-out user. Each call makes a new RouteManagerImpl and
        // loads the routes tied to the last location.
        Long defaultUserId = AppConstants.anonymousUserId;
        Long userId = ((SessionManager.getInstance().getUserInfo() == null) ||
                SessionManager.getInstance().getUserInfo().getUserId() == null) ?
                defaultUserId :
                SessionManager.getInstance().getUserInfo().getUserId();
        RouteManagerImpl manger = new RouteManagerImpl();
        return manger.loadRouteUrlWithLastLocation(FeedbackWebActivity.this, userId, "0", "1");
    }

    /**
     * Finishes at once, skipping the web history that onKeyUp would step through.
     */
    static void onBackClick(FeedbackWebActivity activity, View view) {
        activity.finish();
    }

    /**
     * Starts the hotline query, whose answer is shown as the service-phone sheet.
     */
    static void onRefreshClick(FeedbackWebActivity activity, View view) {
        activity.queryServicePhone();
    }

    /**
     * onDialogClick and onSheetClick behave the same way: each only dismisses the dialog passed
     * in.
     */
    static void onDialogClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    static void onSheetClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Shows the sheet only when servicePhoneSheet returned one. On 9002 or an error that method
     * has already shown its own dialog, so nothing more happens here. The cancel_dial button gets
     * a listener built around this dialog.
     */
    static void onRequestResult(FeedbackWebActivity activity, ResponseEntity<ServicePhone> entity) {
        BottomSheetDialog dialog = servicePhoneSheet(activity, entity);
        if (dialog != null) {
            dialog.findViewById(R.id.cancel_dial).setOnClickListener(FeedbackWebDialogClickListener.create(dialog));
            dialog.show();
        }
    }

    /**
     * Same as onRequestResult except for the listener class put on cancel_dial.
     */
    static void onSubmitResult(FeedbackWebActivity activity, ResponseEntity<ServicePhone> entity) {
        BottomSheetDialog dialog = servicePhoneSheet(activity, entity);
        if (dialog != null) {
            dialog.findViewById(R.id.cancel_dial).setOnClickListener(FeedbackWebSheetClickListener.create(dialog));
            dialog.show();
        }
    }

    /**
     * The service phones sheet for a phone request's answer, not yet shown; null when the answer
     * is 9002 (the offer to leave a message is shown) or another error (its alert is shown).
     */
    private static BottomSheetDialog servicePhoneSheet(FeedbackWebActivity activity, ResponseEntity<ServicePhone> entity) {
        // Result code 0 means success, and the sheet is filled from entity.getData(). The sheet is
        // returned without being shown, so the caller can attach its cancel listener first.
        if (entity.getResultCode() == 0) {
            BottomSheetDialog dialog = new BottomSheetDialog(activity);
            // The time line is describe, a line break, then the range in full-width brackets. For
            // example, describe "Hotline" with start "09:00" and end "17:00" gives "Hotline"
            // followed by "（09:00~17:00）".
            dialog.setContentView(R.layout.service_phone_sheet);
            ((TextView) dialog.findViewById(R.id.dial_time_range))
                    .setText(entity.getData().getDescribe() + "\n（"
                            + entity.getData().getStartTime() + "~"
                            + entity.getData().getEndTime() + "）");
            // Each entry of getPhoneInfo becomes one row through PhoneAdapter, in a vertical list.
            RecyclerView phoneList = (RecyclerView) dialog.findViewById(R.id.service_phone_list);
            phoneList.setItemAnimator(new DefaultItemAnimator());
            phoneList.setLayoutManager(new LinearLayoutManager(activity));
            phoneList.setHasFixedSize(false);
            phoneList.setAdapter(new PhoneAdapter(entity.getData().getPhoneInfo()));
            return dialog;
        } else if (entity.getResultCode() == 9002) {
            DialogHelper.DialogUtils.createDialog(activity, entity.getMessage(), "去留言", "取消",
                    new DialogHelper.DialogListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            activity.startActivity(new Intent(activity, FeedbackSubmitActivity.class));
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            activity.showAlert(ApiException.resolveErrorMessage(entity));
        }
        return null;
    }

    /**
     * The result value is not used. The same login and profile checks as the WebView branches gate
     * submitAuthRequest, and && stops at the first failure, so checkProfileAndLocation's dialog
     * appears only after login passes.
     */
    static void handleResult(FeedbackWebActivity activity, Object result) {
        if (InputUtils.requireLogin(activity) && activity.checkProfileAndLocation()) {
            activity.submitAuthRequest();
        }
    }

    /**
     * Only logs the result code and message. Apart from the toast shown before the request, urging
     * has nothing on screen.
     */
    static void handleUrgeResult(ResponseEntity<Object> entity) {
        NetworkLogger.debug("hahahahha harry up" + entity.getResultCode() + "///" + entity.getMessage());
    }

    /**
     * On success, userLevel decides the outcome: "1" launches the recognition screen, any other
     * non-null value shows not_auth_user, and null shows can_not_auth. The device-bind check then
     * runs in every success case, so a "0" status uploads the token even when launch was refused.
     * A non-zero result code shows the resolved error and skips both steps.
     */
    static void handleListResponse(FeedbackWebActivity activity, List<RouteEntity> routeList, ResponseEntity<PayStatus> entity) {
        if (entity.getResultCode() == 0) {
            // The null check must stay first, because equals is then called on userLevel itself.
            if (entity.getData().getUserLevel() != null) {
                if (entity.getData().getUserLevel().equals("1")) {
                    // Uses the same preference defaults and version-name handling as the WebView
                    // branches: voice and local recognition default to on, and a failed lookup
                    // leaves parentAppVersion null.
                    boolean isOpen = activity.getSharedPreferences("Realnen", 0).getBoolean("voice_open_value", true);
                    SharedPreferences sPreferences = activity.getSharedPreferences("isUseLocalRecon", 0);

                    String versionName = null;
                    try {
                        versionName = "Qiandongnan-Android-" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The favorite location was non-null when checkProfileAndLocation passed
                    // before the revoke. The extras match the two WebView branches
                    // that launch the same target.
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/recognize/activity/main")
                            .withString("UserAgent", UserAgent.get())
                            .withString("Authorization", SessionManager.getInstance().getUserName())
                            .withSerializable("currentUser", SessionManager.getInstance().getUserInfo())
                            .withString("selectProvince", SessionManager.getInstance().getFavoriteLocation().getProvince())
                            .withString("selectCity", SessionManager.getInstance().getFavoriteLocation().getCity())
                            .withString("selectCounty", SessionManager.getInstance().getFavoriteLocation().getCounty())
                            .withString("route_url", routeList.get(0).getRouteUrl())
                            .withString("deviceToken", SessionManager.getInstance().getAccessToken())
                            .withString("fileUrl", routeList.get(0).getFileUrl())
                            .withString("authCategory", "relatives")
                            .withString("parentAppVersion", versionName)
                            .withBoolean("voiceOpen", isOpen)
                            .withBoolean("isUseLocalRecon", sPreferences.getBoolean("isUseLocalRecon", true))
                            .navigation(activity, 1564);
                } else {
                    DialogHelper.DialogUtils.createDialog(activity, activity.getString(R.string.not_auth_user), "知道了",
                            new DialogHelper.DialogListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            } else {
                DialogHelper.DialogUtils.createDialog(activity, activity.getString(R.string.can_not_auth), "知道了",
                        new DialogHelper.DialogListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show();
            }
            // Written as "0".equals(...), so a null bind status skips the upload instead of
            // throwing.
            if ("0".equals(entity.getData().getUserDeviceBindStatus())) {
                activity.uploadDeviceToken();
            }
        } else {
            activity.showAlert(ApiException.resolveErrorMessage(entity));
        }
    }
}
