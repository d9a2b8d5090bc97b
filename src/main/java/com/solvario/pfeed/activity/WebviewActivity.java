package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;

/**
 * Shows a web page in the app: the extras "url" and "title" come from ActivityNavigator.openWebPage
 * and its siblings (agreement, privacy policy, banners, articles).
 */
public class WebviewActivity extends PetBaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_webview, true);
    }

    @Override
    protected void initView() {
        webView = findView(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        setActionBarTitle(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
