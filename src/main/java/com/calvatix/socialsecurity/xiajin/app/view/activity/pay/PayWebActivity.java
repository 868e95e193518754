package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.util.SnackbarHelper;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

public class PayWebActivity extends BaseActivity {

    private WebView payWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setupTitleBar("支付窗口", true, false);
        setHomeClickListener(PayWebClickListener.create(this));
        initWebView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initWebView() {
        payWebView = (WebView) findViewById(R.id.pay_web);
        final CoordinatorLayout snackContainer =
                (CoordinatorLayout) findViewById(R.id.web_snack_container);
        payWebView.getSettings().setJavaScriptEnabled(true);
        // setWebContentsDebuggingEnabled exists only from KitKat on. Debugging is switched on only
        // when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        payWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Refuse pages whose certificate fails validation
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, @Nullable String url) {
                // On Lollipop and later, the default WebResourceRequest overload delegates to this
                // one. Handling the URL here only on older versions keeps each URL from being
                // routed twice.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    handleRequestUrl(url);
                }
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest req) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    handleRequestUrl(req.getUrl().toString());
                }
                return super.shouldInterceptRequest(webView, req);
            }
        });
        payWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Shows the alert text as a snackbar instead of a dialog. confirm() lets the
                // page's script continue, and returning true stops WebView from showing its own
                // dialog.
                SnackbarHelper.showSnackbar(snackContainer, message, 4).show();
                result.confirm();
                return true;
            }
        });
        String payContent = getIntent().getStringExtra("payContent");
        payWebView.loadData(payContent, "text/html", "UTF-8");
    }

    private void handleRequestUrl(String url) {
        NetworkLogger.log("request url:" + url);
        if (url == null || url.contains("<html>") || !url.startsWith("ssiid://go")) {
            return;
        }
        String urlValue = url.substring(11);
        switch (urlValue) {
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing PayPremiumsActivity in the task is brought
            // forward and the screens above it are closed. finish() ends this page in either case.
            case "home":
                //回首页
                Intent homeIntent =
                        new Intent(PayWebActivity.this, PayPremiumsActivity.class).addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
                break;
            case "back":
                //返回上一页
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        // While the WebView has history, back goes to the previous page. Otherwise the default key
        // handling runs and its result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && payWebView.canGoBack()) {
            payWebView.goBack();
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }
}
