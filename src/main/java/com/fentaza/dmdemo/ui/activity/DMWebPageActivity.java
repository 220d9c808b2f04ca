/*
 * Loads a URL in a WebView with JavaScript and DOM storage on, keeps clicked links inside the
 * view, and lets Back walk the page history before leaving.
 */
package com.fentaza.dmdemo.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;

// a web page: extras "url", "title", "showTitle" (default true)
public class DMWebPageActivity extends DMBaseActivity {
    WebView webView;

    @Override
    public int getResourceID() {
        return R.layout.activity_web;
    }

    @Override
    public void initViews() {
        setTitleBar(getIntent().getStringExtra("title"));
        if (!getIntent().getBooleanExtra("showTitle", true)) {
            findViewById(R.id.ll_title_bar).setVisibility(View.GONE);
        }
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links loading in this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the WebView's history first and closes the activity only when that
        // history is empty.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
