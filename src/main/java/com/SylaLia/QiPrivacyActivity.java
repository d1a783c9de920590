/*
 * Shows the user service and privacy agreement page in a WebView loaded from a fixed address. The
 * custom client keeps each callback's default handling through the super call and only logs load
 * errors, SSL errors and login requests.
 */
package com.SylaLia;

import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evverix.ecar.R;

public class QiPrivacyActivity extends BaseActivity {

    private WebView mPrivacyWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_privacy);
        initBaseView();

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e("qob", "onReceivedError " + error.getDescription());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handling cancels the load, so a certificate error leaves the page
                // empty and only this log entry records why.
                super.onReceivedSslError(view, handler, error);
                Log.e("qob", "onReceivedSslError " + error);

            }


            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                super.onReceivedLoginRequest(view, realm, account, args);
                Log.e("qob", "onReceivedLoginRequest ");
            }
        };

        // The client must be set before loadUrl so that its error logging covers the first load.
        mPrivacyWebView = findViewById(R.id.wv_webview);
        mPrivacyWebView.setWebViewClient(webViewClient);

        mPrivacyWebView.loadUrl("http://www.vendor.example/download/privacyagreement.html");

    }

    @Override
    protected String getActivityTitle() {
        return "用户服务及隐私协议";
    }

    @Override
    protected void onClickForRightIv() {

    }
}
