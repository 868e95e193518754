/*
 * Shows the page named by the launching intent's "detailUrl" extra in a WebView and titles the
 * screen from each loaded page's title. Back, from the title bar or the hardware key, steps
 * through the WebView history before closing the screen. Three URL endings act as commands from
 * the page: one closes with RESULT_OK, one opens the location-selection route through ARouter
 * before closing, and one only closes.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

public class SimpleWebActivity extends BaseActivity {
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web);
        setupTitleBar("", true, false);
        setHomeClickListener(view -> onBackClick(this, view));
        String url = getIntent().getStringExtra("detailUrl");
        NetworkLogger.log("simple web view -> url : " + url);
        // With an empty or missing URL only a toast is shown and webView stays null, which is why
        // onBackClick and onKeyUp check it before use.
        if (!TextUtils.isEmpty(url)) {
            setupWebView(url);
        } else {
            Toast.makeText(this, "页面数据已丢失，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    static void onBackClick(SimpleWebActivity activity, View view) {
        if (activity.webView != null && activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }

    private void setupWebView(String url) {
        webView = (WebView) findViewById(R.id.simple_web_view);
        webView.setWebViewClient(new WebViewClient() {//重写WebViewClient,防止点击链接跳转到第三方浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Replaces the client set just above, since setWebViewClient keeps only the latest one, so
        // link handling is decided by this client.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setTitleText(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, @Nullable String url) {
                boolean consume;
                // Only non-null URLs that do not contain "<html>" are matched against the command
                // endings; all others get the default handling.
                if (url != null && !url.contains("<html>")){
                    NetworkLogger.log("url:" + url);
                    // Matching is by suffix, so any URL ending in reason/query_again takes this
                    // branch, whatever host or path precedes it.
                    if (url.endsWith("reason/query_again")){
                        setResult(Activity.RESULT_OK);
                        finish();
                        consume = true;
                    }else if (url.endsWith("reason/reselect_area")){
                        // The route receives the session user name as Authorization, the
                        // "society-app-server" entry of the server host map as baseUrl, and the
                        // current user bean.
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/route/view/selectLocation")
                                .withString("Authorization", SessionManager.getInstance().getUserName())
                                .withString("baseUrl", (String) CommonUtilsKt.getServerHosts().get("society-app-server"))
                                .withSerializable("currentUser", SessionManager.getInstance().getUserBean())
                                .navigation();
                        finish();
                        consume = true;
                    }else if (url.endsWith("reason/check_self")){
                        finish();
                        consume = true;
                    }else {
                        // For any other URL the default WebViewClient answer returns false, so the
                        // WebView loads it itself.
                        consume = super.shouldOverrideUrlLoading(view, url);
                    }
                }else {
                    consume = super.shouldOverrideUrlLoading(view, url);
                }
                return consume;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // JavaScript alerts become short toasts and are confirmed at once, so the page's
                // script continues without a dialog.
                Toast.makeText(SimpleWebActivity.this, message, Toast.LENGTH_SHORT).show();
                result.confirm();
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handled on key up: while history exists, the back key moves the page back and is
        // consumed; otherwise the default key handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
