/*
 * Loads a short list of videos and shows them in a pager with a circle page indicator. The
 * ViewSwitcher shows child 0 while loading and child 1 for content. Each successful, non-empty
 * result installs a new adapter instead of updating the old one. A null or empty result, or an
 * error, leaves the switcher as it was. Like the news carousel, the pending request is released
 * before each new load and when the view is destroyed.
 */
package com.galvimex.andarminia.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.adapter.HomeCarouselVideoAdapter;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.video.VideoModel;
import com.viewpagerindicator.CirclePageIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class HomeVideosCarouselFragment extends NetcoDataFragment {

    protected ViewSwitcher mViewSwitcher;
    protected CirclePageIndicator mIndicator;
    protected ViewPager mPager;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Views are looked up through the inherited findViewById rather than the view parameter.
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        mIndicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);
        (mPager = (ViewPager) findViewById(R.id.view_pager)).setAdapter(new HomeCarouselVideoAdapter(null));
        mIndicator.setViewPager(mPager);
        refresh();
    }

    @Override
    public void refresh() {
        // Before onViewCreated binds the switcher this is null; the guard then skips showing the
        // loading state and only loads.
        if (mViewSwitcher != null) {
            mViewSwitcher.setDisplayedChild(0);
        }
        loadData();
    }

    /**
     * The request in flight. It is released and replaced by each loadData.
     */
    private Disposable disposable;

    private void loadData() {
        SportfiveRxApplication.releaseDisposable(disposable);
        disposable = SportfiveApi.getMediaCenterApiManager().getVideoList(1, 5)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableSingleObserver<List<VideoModel>>() {

                @Override
                public void onSuccess(@NonNull List<VideoModel> videos) {
                    // A null or empty list leaves both the pager and the switcher unchanged.
                    if (videos != null && !videos.isEmpty()) {
                        mPager.setAdapter(new HomeCarouselVideoAdapter(videos));
                        // Moves the indicator back to the first page for the new adapter.
                        mIndicator.setCurrentItem(0);
                        mViewSwitcher.setDisplayedChild(1);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }
            });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_videos_carousel;
    }

    @Override
    public void onDestroyView() {
        // Releasing before super stops a late result from touching destroyed views.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }
}
