/*
 * Shows the web page whose address arrives in the EXTRA_URL intent extra, under a top bar fitted
 * to the translucent status bar. The back button finishes the activity.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.syrafen.android.xinqinhao.R;

/**
 * 网页界面：显示EXTRA_URL指向的网页（首页轮播图的详情）
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_URL = "EXTRA_URL";

    private ImageView mImageViewGoBack;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Must come after setContentView, because it finds the top bar by id in the inflated
        // layout.
        setTop(R.id.topview);

        initView();

        setListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mImageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
        mWebView = (WebView) findViewById(R.id.webView);
        // JavaScript is turned on, so scripts in the loaded page run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing or empty address leaves the page blank.
        if (url != null && url.length() > 0) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        mImageViewGoBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewGoBack:
                // Closes the whole screen even if the page has moved on to other pages. The
                // WebView's own history is not walked back.
                finish();
                break;
        }
    }
}
