/*
 * Shows a JavaScript-enabled WebView under a toolbar with an up button instead of the drawer, with
 * no menu id, analytics or ad page. initViews builds the screen itself: it sets the base up
 * layout, inflates the web layout into its container and then sets up the WebView and the swipe
 * spinner. Whether pull-to-refresh is enabled comes from the launch intent. onNewIntent stores the
 * address and loads it after clearing the history.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.util.AppHelper;

public class WebActivityWithUp extends BaseArminiaUpActivity {

    public final static String PARAM_URL = "param_url";
    public final static String PARAM_ENABLE_SWIPE_REFRESH = "param_enable_swipe_refresh";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WebView mWebView;
    private String mUrl;

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Reloads the address currently shown, not necessarily mUrl.
            mWebView.loadUrl(mWebView.getUrl());
        }
    };

    /**
     * This shorter form always enables pull-to-refresh.
     */
    public static Intent getLaunchIntent(Context context, String url) {
        return getLaunchIntent(context, url, true);
    }

    public static Intent getLaunchIntent(Context context, String url, boolean enableSwipeRefresh) {
        return new Intent(context, WebActivityWithUp.class)
                .putExtra(PARAM_URL, url)
                .putExtra(PARAM_ENABLE_SWIPE_REFRESH, enableSwipeRefresh);
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The spinner hides from 80 percent progress, before onPageFinished runs.
            mSwipeRefreshLayout.setRefreshing(newProgress < 80);
        }
    };

    @Override
    void initViews() {
        // This method does not call super.initViews; it sets its own content view and toolbar.
        setContentView(R.layout.activity_base_up);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up arrow and hidden title are set only when
        // a bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        final ViewGroup container = (ViewGroup) findViewById(R.id.main_container);
        // Attaching to main_container puts web_view and swipe_refresh_layout in the view tree, so
        // the lookups below can find them.
        LayoutInflater.from(this).inflate(R.layout.activity_web, container, true);

        mWebView = findViewById(R.id.web_view);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefreshLayout(mSwipeRefreshLayout, mOnRefreshListener);
        // Both launch helpers write this extra, so the false default applies only to intents built
        // some other way.
        mSwipeRefreshLayout.setEnabled(getIntent().getBooleanExtra(PARAM_ENABLE_SWIPE_REFRESH, false));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        mUrl = intent.getStringExtra(PARAM_URL);
        super.onNewIntent(intent);

        // Clearing the history and blanking the page keeps Back and the old content from showing
        // the previous address.
        mWebView.clearHistory();
        mWebView.loadUrl("about:blank");
        mWebView.loadUrl(mUrl);
    }
}
