/*
 * Lists news with paging, pull-to-refresh and a three-button bar that switches the adapter between
 * club, team and youth modes. initViews selects club, attaches the adapter and then triggers a
 * refresh to load page 1. Each request cancels the previous one; page 1 replaces the adapter's
 * data and later pages, requested when the adapter asks for more, append to it. When the activity
 * pauses, every loaded article is recorded as viewed, and the ad page id follows the selected
 * button.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.adapter.NewsListAdapter;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andarminia.util.PrefHelper;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.view.ButtonBar;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.news.NewsModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class NewsListActivity extends BaseArminiaDrawerActivity {

    public static final String PARAM_IS_FROM_PUSH = "param_is_from_push";
    private static final String EXTRA_MESSAGE = "extra_message";
    public enum Mode {
        TEAM, CLUB, YOUTH
    }

    private Disposable disposable;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private final NewsListAdapter mAdapter = new NewsListAdapter();
    /**
     * Next page number from items already loaded: 40 items at 20 per page gives page 3; integer
     * division also gives page 3 for 45 items.
     */
    private BaseAdapterWithLoader.OnPaginationListener mOnPaginationListener = new BaseAdapterWithLoader.OnPaginationListener() {
        @Override
        public void onPagination() {
            int pageSize = mAdapter.getItemsPerPageCount();
            int pageNumber = mAdapter.getTotalCount() / pageSize + 1;
            loadData(pageNumber, pageSize);
        }
    };

    /**
     * A refresh always restarts at page 1, which replaces rather than appends.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData(1, mAdapter.getItemsPerPageCount());
        }
    };

    private ButtonBar mButtonBar;

    /**
     * Clicks only change the bar's selection; the mode switch itself happens in
     * mOnSelectedChangeListener.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mButtonBar.select(v.getId());
        }
    };

    private ButtonBar.OnSelectedChangeListener mOnSelectedChangeListener =
            new ButtonBar.OnSelectedChangeListener() {
                @Override
                public void onSelectedChange(View v, int id) {
                    // Any id other than team or youth, including the club button, falls back to
                    // club mode.
                    Mode mode = Mode.CLUB;
                    String screenName = "/news/club/index";
                    switch (id) {
                        case R.id.btn_team:
                            mode = Mode.TEAM;
                            screenName = "/news/team/index";
                            break;
                        case R.id.btn_youth:
                            mode = Mode.YOUTH;
                            screenName = "/news/jugend/index";
                            break;
                    }
                    FirebaseAnalyticsUtils.INSTANCE.trackScreen(NewsListActivity.this, screenName);
                    mAdapter.setMode(mode);
                    // The banner is shown only once the adapter has rows.
                    if (mAdapter.getItemCount() > 0) {
                        showBanner();
                    }
                }
            };

    public static Intent getLaunchIntent(Context context, int isFromPush, String message) {
        return new Intent(context, NewsListActivity.class)
                .putExtra(PARAM_IS_FROM_PUSH, isFromPush)
                .putExtra(EXTRA_MESSAGE, message);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records every loaded article as viewed, not only those opened.
        PrefHelper.addViewed(this, (ArrayList<NewsModel>) mAdapter.mNews);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds all rows each time the activity returns to the foreground.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    void initViews() {
        super.initViews();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mButtonBar = (ButtonBar) findViewById(R.id.button_bar);
        mButtonBar.setOnSelectedChangeListener(mOnSelectedChangeListener);
        // Selecting club here runs the listener before the RecyclerView and pagination are set up,
        // so the initial mode is set on the adapter first.
        mButtonBar.select(R.id.btn_club);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter.setPaginationListener(mOnPaginationListener);
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.btn_club).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_team).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_youth).setOnClickListener(mOnClickListener);

        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        if (getIntent().getIntExtra(PARAM_IS_FROM_PUSH, 0) > 0) {
            FirebaseAnalyticsUtils.INSTANCE.trackEvent("App_opened_by_push", "Open_push", message);
        }

        AppHelper.initSwipeRefreshLayout(mSwipeRefreshLayout, mOnRefreshListener);
        // Called directly to load the first page; loadData itself turns the spinner on.
        mOnRefreshListener.onRefresh();
    }

    private void loadData(final int page, int pageSize) {
        setRefreshing(true);

        // Disposes of any request still running, so only the newest one can change the adapter.
        SportfiveRxApplication.releaseDisposable(disposable);
        disposable = SportfiveApi.getMediaCenterApiManager()
                .getNewsList(page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<NewsModel>>() {
                    @Override
                    public void onSuccess(List<NewsModel> items) {
                        // Page 1 replaces the list and later pages append. An error leaves
                        // existing data as it is and only stops the spinner and the page load.
                        if (page == 1) {
                            mAdapter.setData(items);
                        } else {
                            mAdapter.addData(items);
                        }
                        setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setRefreshing(false);
                        mAdapter.stopLoading();
                    }
                });
    }

    /**
     * Posted to the layout's message queue, so the change runs on the UI thread after work already
     * queued for that view.
     */
    private void setRefreshing(final boolean refreshing) {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Released before super so no callback reaches the views after destruction.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroy();
    }

    @Override
    protected int getAdPageResourceId() {
        // Before initViews the bar is null and the club id is used; any selection other than team
        // or youth also gives club.
        if (mButtonBar != null) {
            switch (mButtonBar.getSelectedId()) {
                case R.id.btn_team:
                    return R.string.ad_page_id_news_team;
                case R.id.btn_youth:
                    return R.string.ad_page_id_news_young;
            }
        }
        return R.string.ad_page_id_news_club;
    }

    @Override
    public int getCurrentMenuId() {
        return R.id.menu_news;
    }
}
