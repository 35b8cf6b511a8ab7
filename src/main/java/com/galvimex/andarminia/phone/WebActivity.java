/*
 * Shows a JavaScript-enabled WebView inside the drawer activity. The launch intent carries the
 * page address, a drawer menu id and a deactivation flag. In the shown code only onNewIntent loads
 * a page: it copies the extras into fields, clears the history and loads the address. initViews
 * only sets up the views and reports the screen. The two web clients drive the swipe spinner.
 * While the deactivation flag is set, each finished page shows a dialog whose button closes the
 * activity. The stored menu id chooses both the analytics screen name and the ad page id.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;

import java.util.Locale;

public class WebActivity extends BaseArminiaDrawerActivity {

    public final static String PARAM_URL = "param_url";
    public final static String PARAM_MENU_ID = "param_menu_id";
    public final static String PARAM_DEACTIVE = "param_deactive";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WebView mWebView;
    private String mUrl;
    /**
     * Stays 0 until onNewIntent runs; 0 matches no case, so getScreen returns null and the ad id
     * falls back to the base class.
     */
    private int mCurrentMenuId = 0;
    /**
     * Set only from PARAM_DEACTIVE in onNewIntent; while true, every finished page is followed by
     * the closing dialog.
     */
    private boolean isDeactivation = false;

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Reloads whatever address the WebView currently shows, which after link taps may
            // differ from mUrl.
            mWebView.loadUrl(mWebView.getUrl());
        }
    };

    /**
     * Leaves PARAM_DEACTIVE unset, so onNewIntent reads it as false.
     */
    public static Intent getLaunchIntent(Context context, String url, int currentMenuId) {
        return new Intent(context, WebActivity.class)
                .putExtra(PARAM_URL, url)
                .putExtra(PARAM_MENU_ID, currentMenuId);
    }

    /**
     * Leaves PARAM_MENU_ID unset, so the menu id becomes 0: no screen tracking and the base
     * class's ad page.
     */
    public static Intent getLaunchIntent(Context context, String url, boolean deactivation) {
        return new Intent(context, WebActivity.class)
                .putExtra(PARAM_URL, url)
                .putExtra(PARAM_DEACTIVE, deactivation);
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
            // Hides the spinner once progress reaches 80, before onPageFinished: 79 keeps it
            // showing, 80 hides it.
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

        // The menu id for tracking is read straight from the launch intent rather than from
        // mCurrentMenuId, and so is the address that getScreen formats, as onNewIntent runs later.
        final int currentMenuId = getIntent().getIntExtra(PARAM_MENU_ID, 0);
        mUrl = getIntent().getStringExtra(PARAM_URL);
        // getScreen returns null for menu ids it does not know, so only those five menus are
        // reported. With menu_tips and an address of "x", the name reported is "/tippspiel/x".
        if (getScreen(currentMenuId) != null) {
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, getScreen(currentMenuId));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The fields are set before super.onNewIntent, so the new menu id is already in place
        // while that call runs.
        mUrl = intent.getStringExtra(PARAM_URL);
        isDeactivation = intent.getBooleanExtra(PARAM_DEACTIVE, false);
        mCurrentMenuId = intent.getIntExtra(PARAM_MENU_ID, 0);
        super.onNewIntent(intent);

        // Clearing the history keeps Back from returning to pages of an earlier launch. Loading
        // about:blank first blanks the old page while the new address loads.
        mWebView.clearHistory();
        mWebView.loadUrl("about:blank");
        mWebView.loadUrl(mUrl);
    }

    @Override
    public int getCurrentMenuId() {
        return mCurrentMenuId;
    }

    /**
     * Maps a menu id to an analytics path. The tips and "arminia ist mehr" cases append mUrl, so
     * mUrl must be set before this is called.
     */
    public String getScreen(final int currentMenuId) {
        switch (currentMenuId) {
            case R.id.menu_ticketshop:
                return "/ticketshop";
            case R.id.menu_fanshop:
                return "/fanshop";
            case R.id.menu_tips:
                return String.format(Locale.ENGLISH, "/tippspiel/%s", mUrl);
            case R.id.menu_arminia_more:
                return String.format(Locale.ENGLISH, "/arminia ist mehr/%s", mUrl);
            case R.id.menu_vip:
                return "/officialVIP";
            default: return null;
        }
    }

    @Override
    protected int getAdPageResourceId() {
        // Three menus have their own ad page ids; any other id, including the initial 0, uses the
        // base class's id.
        final int menuId = getCurrentMenuId();
        switch (menuId) {
            case R.id.menu_ticketshop:
                return R.string.ad_page_id_ticketshop;
            case R.id.menu_vip:
                return R.string.ad_page_id_vip_tickets;
            case R.id.menu_fanshop:
                return R.string.ad_page_id_fanshop;
            default:
                return super.getAdPageResourceId();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }
}
