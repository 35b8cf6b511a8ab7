/*
 * Shows a paged, pull-to-refresh list of videos fetched from the media-center API. initViews
 * attaches a pagination listener to the adapter and a refresh listener to the swipe layout, then
 * starts the first load by calling the refresh listener directly. Both listeners end in loadData,
 * which cancels any request still held in the shared disposable, fetches one page and either
 * replaces the list (page 1) or appends to it. onDestroy releases that same disposable.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.adapter.VideoListAdapter;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.video.VideoModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class VideoListActivity extends BaseArminiaDrawerActivity{
    private final VideoListAdapter mAdapter = new VideoListAdapter();

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Disposable disposable;

    /**
     * Asks for the page right after the items already shown, keeping the adapter's page size.
     */
    private BaseAdapterWithLoader.OnPaginationListener mOnPaginationListener = new BaseAdapterWithLoader.OnPaginationListener() {
        @Override
        public void onPagination() {
            final int itemsPerPage = mAdapter.getItemsPerPageCount();
            // Integer division picks the next page: 40 items at 20 per page gives 40 / 20 + 1 = 3,
            // and 45 items also gives 3.
            final int page = (mAdapter.getItemCount() / itemsPerPage) + 1;
            loadData(page, itemsPerPage);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            final int pageSize = mAdapter.getItemsPerPageCount();
            // A refresh always asks for page 1, which makes onSuccess replace the list instead of
            // appending to it.
            loadData(1, pageSize);
        }
    };

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, VideoListActivity.class);
    }

    @Override
    void initViews() {
        super.initViews();

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter.setPaginationListener(mOnPaginationListener);
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefreshLayout(mSwipeRefreshLayout, mOnRefreshListener);
        // Starts the first load without a swipe gesture. It must come after mSwipeRefreshLayout is
        // assigned, because loadData posts to that view.
        mOnRefreshListener.onRefresh();

        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, "/arminiaclubtv/index");
    }

    /**
     * page decides whether results replace or extend the list; pageSize is passed unchanged to the
     * API.
     */
    private void loadData(final int page, final int pageSize) {
        // Posting defers the spinner and the request to the view's message queue on the main
        // thread, so this also works when called from initViews.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                // Dropping the previous subscription means only the latest request reaches the
                // adapter, so a refresh during a page load cancels that page load.
                SportfiveRxApplication.releaseDisposable(disposable);
                disposable = SportfiveApi.getMediaCenterApiManager().getVideoList(page, pageSize)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<List<VideoModel>>() {
                    @Override
                    public void onSuccess(List<VideoModel> videoModels) {
                        // A null result leaves the adapter untouched, but the spinner is still
                        // stopped below.
                        if (videoModels != null) {
                            if (page == 1) {
                                mAdapter.setData(videoModels);
                            } else {
                                mAdapter.addData(videoModels);
                            }
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only stop the spinner and the page load. The list keeps whatever it
                        // already had, and its last item asks for the page again.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.stopLoading();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releasing before super stops a late result from touching views of a destroyed activity.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroy();
    }

    @Override
    protected int getAdPageResourceId() {
        return R.string.ad_page_id_videos;
    }

    @Override
    public int getCurrentMenuId() {
        return R.id.menu_videos;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_list;
    }
}
