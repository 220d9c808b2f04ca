/*
 * Hosts a WebView with JavaScript and DOM storage enabled. It loads the "webUrl" argument when the
 * view is set up and again on each reload call.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;

public class DMWebFragment extends DMBaseFragment {
    WebView webView;

    @Override
    public int getResourceID() {
        return R.layout.fragment_web;
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.web_view);
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // A plain WebViewClient keeps link loads inside this WebView rather than handing them
            // to another app.
            webView.setWebViewClient(new WebViewClient());
        }
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            reload(getArguments().getString("webUrl"));
        }
    }

    public void reload(String url) {
        if (getArguments() != null) {
            getArguments().putString("webUrl", url); // kept for a view created later
        }
        // With an empty url or no view yet, only the stored argument is updated.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
