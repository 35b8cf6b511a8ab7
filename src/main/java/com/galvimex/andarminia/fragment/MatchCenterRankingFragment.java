/*
 * Loads the championship ranking for the club tournament stored in preferences and shows it as
 * swipeable pages with a circle indicator and a title label. onCreate picks the tournament,
 * onViewCreated binds the views and starts the request, and the response is handled on the main
 * thread, where it fills the pager and moves the switcher from its loading child to the content.
 * The running request is kept in one disposable, which each new load and each view teardown pass
 * to releaseDisposable.
 */
package com.galvimex.andarminia.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.adapter.RankingsPagerAdapter;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.ranking.RankingContainer;
import com.viewpagerindicator.CirclePageIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class MatchCenterRankingFragment extends NetcoDataFragment {

    /**
     * Application context, taken in onAttach so the pager adapter gets a context that is not tied
     * to the activity.
     */
    private Context mAppContext;
    private ViewPager mPager;
    private CirclePageIndicator mIndicator;
    private TextView mRankingType;
    private ViewSwitcher mPagesSwitcher;

    private ClubTournament mClubTournament;
    /**
     * Handle of the ranking request in flight; it is replaced on every loadData call.
     */
    private Disposable disposable;

    public static MatchCenterRankingFragment newInstance() {
        return new MatchCenterRankingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center_ranking;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAppContext = activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once per fragment instance; its tournamentId is the key for every ranking request
        // this fragment makes.
        mClubTournament = PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPager = view.findViewById(R.id.view_pager);
        mPagesSwitcher = view.findViewById(R.id.view_switcher);
        mIndicator = view.findViewById(R.id.circle_indicator);
        mRankingType = view.findViewById(R.id.text_ranking_type);

        loadData();
    }

    private void loadData() {
        // The earlier request is let go before its handle is overwritten, so at most one request
        // is held at a time.
        SportfiveRxApplication.releaseDisposable(disposable);
        disposable = SportfiveApi.getMediaCenterApiManager().
                getRanking(mClubTournament.tournamentId).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeWith(new DisposableSingleObserver<RankingContainer>() {
                    @Override
                    public void onSuccess(RankingContainer rankingContainer) {
                        if (rankingContainer != null) {
                            // Without a host, getChildFragmentManager cannot serve the adapter, so
                            // the response is dropped and the switcher is left as it was.
                            if (getHost() == null) {
                                return;
                            }

                            mPager.setAdapter(new RankingsPagerAdapter(getChildFragmentManager(), mAppContext, rankingContainer.getRankingModelList()));
                            mIndicator.setViewPager(mPager);

                            // Attaching a listener does not report the page already showing, so
                            // the label for page 0 is set by hand before the listener goes onto
                            // the indicator.
                            mOnPageChangeListener.onPageSelected(0);
                            mIndicator.setOnPageChangeListener(mOnPageChangeListener);
                        }
                        // Also reached for a null container, so the content child is shown even
                        // when there is nothing to page through.
                        mPagesSwitcher.setDisplayedChild(1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only leave the loading child; the pager keeps what it had.
                        mPagesSwitcher.setDisplayedChild(1);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // The request is released with the views it fills; onViewCreated loads again.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }

    /**
     * Keeps the label in step with the pager by turning each selected position into that page's
     * adapter title; it reads mPager's adapter, so it must only run after setAdapter.
     */
    private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            CharSequence pageTitle = mPager.getAdapter().getPageTitle(position);
            mRankingType.setText(pageTitle);
        }
    };
}
