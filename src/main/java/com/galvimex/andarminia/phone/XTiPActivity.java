/*
 * Shows a JavaScript-enabled WebView inside the drawer activity that always loads the fixed
 * VIP_XTIP_URL, whatever the intent holds. onCreate unlocks push notifications and in-app message
 * display in the A4S SDK. onNewIntent clears the history, blanks the page and loads the fixed
 * address. The web clients show the swipe spinner while a page loads, and pulling down reloads the
 * page currently shown. The drawer always marks the xtip menu entry.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ad4screen.sdk.A4S;
import com.galvimex.andarminia.R;
import com.galvimex.andarminia.util.AppHelper;

public class XTiPActivity extends BaseArminiaDrawerActivity {

    /**
     * The launch intent carries no extras, so this constant is the only address loaded.
     */
    public static final String VIP_XTIP_URL = "https://ssl.connextra.com/XTip/selector/click?client=XTip&placement=Arminia_XTiP_Tracking_0x0";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WebView mWebView;
    private boolean isDeactivation = false;

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Reloads the WebView's current address, which after navigation may differ from
            // VIP_XTIP_URL.
            mWebView.loadUrl(mWebView.getUrl());
        }
    };

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, XTiPActivity.class);
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mSwipeRefreshLayout.setRefreshing(false);

            // For deactivation page
            if (view.getContext() != null && isDeactivation) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle(R.string.deactivate_alert_title)
                        .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                builder.create();
                builder.show();
            }
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Keeps the spinner up below 80 percent progress, so it hides before onPageFinished
            // runs.
            mSwipeRefreshLayout.setRefreshing(newProgress < 80);
        }
    };

    @Override
    void initViews() {
        super.initViews();

        mWebView = findViewById(R.id.web_view);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefreshLayout(mSwipeRefreshLayout, mOnRefreshListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and turns off both A4S locks each time the activity is
        // created.
        A4S.get(this).setPushNotificationLocked(false);
        A4S.get(this).setInAppDisplayLocked(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Clearing the history and loading about:blank first keeps Back and the old page from
        // showing an earlier visit.
        mWebView.clearHistory();
        mWebView.loadUrl("about:blank");
        mWebView.loadUrl(VIP_XTIP_URL);
    }

    @Override
    public int getCurrentMenuId() {
        // A constant id, so this screen always marks the xtip entry, whatever the intent holds.
        return R.id.menu_xtip;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }
}
