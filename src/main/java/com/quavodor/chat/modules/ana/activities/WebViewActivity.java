/*
 * Loads a URL from the intent into a WebView with JavaScript and DOM storage turned on, and shows
 * a progress bar from the start of each page load until it finishes. A missing or empty URL closes
 * the screen before anything loads. A non-zero session id sends one tracking event with the
 * session and smap ids each time onCreate runs. Back presses step through the WebView's history
 * before leaving the screen.
 */
package com.quavodor.chat.modules.ana.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.manager.WebService;
import com.quavodor.chat.application.utilities.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the web page of "webUrl" inside the app (a live class, its recording or notes). The URL
 * already carries the session cookie where LiveClassUtils adds it. With "sessionId"/"smapId" the
 * visit of that class is tracked.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.webView);
        final ProgressBar progressBar = findViewById(R.id.progressBar);

        String url = getIntent().getStringExtra("webUrl");
        // isEmpty covers both null and an empty string. The return after finish stops onCreate so
        // that no tracking or WebView setup runs.
        if (TextUtils.isEmpty(url)) {
            showLongToast(getString(R.string.ana_invalid_url));
            finish();
            return;
        }
        int sessionId = getIntent().getIntExtra("sessionId", 0);
        // A session id of 0, which is also the default when the extra is absent, skips tracking;
        // smapId defaults to 0 as well.
        if (sessionId != 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("SessionId", sessionId);
            params.put("SmapId", getIntent().getIntExtra("smapId", 0));
            Utils.trackWebEngageEvent("Live_Class_Web_View", params);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // The raw extra is passed through WebService.resolveUrl before it is loaded.
        webView.loadUrl(WebService.resolveUrl(url));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
