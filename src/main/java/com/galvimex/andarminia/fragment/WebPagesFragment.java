/*
 * Shows one club web page, picked by the handle passed to newInstance, in a WebView with
 * pull-to-refresh. onCreate reads the handle, and onViewCreated sets up the WebView, the refresh
 * layout and a consent tool button, then loads. Each load fetches the club's web container, takes
 * the page for the handle and renders it as HTML built by AppHelper. The same loadData serves the
 * first load and every swipe, and the spinner is turned off on both success and error.
 */
package com.galvimex.andarminia.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.consentmanager.sdk.CMPConsentTool;
import com.galvimex.andarminia.R;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.web.WebContainer;
import com.galvimex.sportfive.model.web.WebPage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class WebPagesFragment extends NetcoDataFragment {

    public static final String PARAM_HANDLE = "param_handle";
    public static final String ARMINIA_CSS_URL = "http://styles.example/css/mob/spfivede/dsc_pages_phone.css";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String mHandle;

    private WebView mWebView;

    private Disposable disposable;

    public static WebPagesFragment newInstance(String handle) {
        WebPagesFragment fragment = new WebPagesFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_HANDLE, handle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandle = getArguments().getString(PARAM_HANDLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefreshLayout(mSwipeRefreshLayout, mOnRefreshListener);
        // The switchers row is visible only for the one handle compared here; every other page
        // hides it.
        view.findViewById(R.id.switchers).setVisibility(TextUtils.equals(mHandle, "Impressum_dsc") ? View.VISIBLE : View.GONE);

        // Built from the cmp id and server domain resources; the click listener captures this
        // instance, so each view creation builds a new one.
        CMPConsentTool consentTool = CMPConsentTool.createInstance(getContext(), getResources().getInteger(R.integer.cmp_id), getString(R.string.cmp_server_domain), "com.galvimex.andarminia", "DE");
        view.findViewById(R.id.btn_cookies).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consentTool.openCmpConsentToolView(getContext());
            }
        });

        // Runs after the refresh layout is assigned, since loadData starts its spinner.
        loadData();
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }
    };

    private void loadData() {
        // Turned on here so the first load shows the spinner too, not only swipes.
        mSwipeRefreshLayout.setRefreshing(true);
        // The club id comes from a string resource and is passed on as text.
        String clubId = getApplicationContext().getString(R.string.club_id);
        SportfiveRxApplication.releaseDisposable(disposable);
        disposable = SportfiveApi.getMediaCenterApiManager().getWebPage(clubId).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<WebContainer>() {
                    @Override
                    public void onSuccess(WebContainer result) {
                        // The container holds several pages; only the one for this fragment's
                        // handle is rendered.
                        WebPage webPage = result.getPage(mHandle);
                        fillData(webPage);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the WebView keeps whatever it last showed.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private String getImageCss() {
        switch (mHandle) {
        case "Stadion_dsc":
        case "Verein_dsc":
            return "<img class=\"fullscreen\" src=\"%s\">";
        }
        return null;
    }


    private void fillData(WebPage page) {
        // With a null base URL the WebView uses about:blank, so relative links in the HTML have no
        // site to resolve against; the content is given as UTF-8 text/html.
        mWebView.loadDataWithBaseURL(null, AppHelper.combineHtmlPage(page), "text/html", "UTF-8", null);
    }

    private String getVersion() {
        try {
            return getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onDestroyView() {
        // Released with the view, since both callbacks touch the refresh layout and the WebView of
        // this view.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }
}
