/*
 * Loads a short list of news items and shows them as an image carousel with a circle page
 * indicator. The ViewSwitcher shows child 0 while loading and child 1 once results arrive. Each
 * refresh releases the previous request before starting a new one, so only the latest response
 * reaches the adapter. onDestroyView releases it as well, so a late callback cannot touch views
 * that are gone.
 */
package com.galvimex.andarminia.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.adapter.HomeCarouselImageAdapter;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.news.NewsModel;
import com.viewpagerindicator.CirclePageIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class HomeNewsCarouselFragment extends NetcoDataFragment {

    private ViewSwitcher mViewSwitcher;
    private CirclePageIndicator mIndicator;
    private ViewPager mPager;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewSwitcher = (ViewSwitcher) view.findViewById(R.id.view_switcher);
        mPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The adapter starts with no data and is kept in mAdapter, which the success callback
        // fills in.
        mPager.setAdapter(mAdapter = new HomeCarouselImageAdapter(getChildFragmentManager(), null));
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.circle_indicator);
        mIndicator.setViewPager(mPager);
        // This runs after all views are bound, because refresh uses mViewSwitcher straight away.
        refresh();
    }

    private HomeCarouselImageAdapter mAdapter;

    /**
     * The request in flight. It is replaced on every refresh.
     */
    private Disposable disposable;

    @Override
    protected void refresh() {
        mViewSwitcher.setDisplayedChild(0);

        SportfiveRxApplication.releaseDisposable(disposable);

        // Results are observed on the main thread because the callback updates the adapter and the
        // switcher.
        disposable = SportfiveApi.getMediaCenterApiManager().getNewsList(1, 5)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableSingleObserver<List<NewsModel>>() {

                @Override
                public void onSuccess(@NonNull final List<NewsModel> newsModels) {
                    mAdapter.setData(newsModels);
                    mViewSwitcher.setDisplayedChild(1);
                }

                @Override
                public void onError(@NonNull final Throwable e) {
                }
            });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_news_carousel;
    }

    @Override
    public void onDestroyView() {
        // The request is released before super tears the views down.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }
}
