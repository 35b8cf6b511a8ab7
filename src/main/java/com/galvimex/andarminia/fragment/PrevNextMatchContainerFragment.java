/*
 * Loads one page of matches, either for a given competition or in general, and shows them in a
 * swipeable pager with one fragment per match. Both onViewCreated and refresh go through loadData,
 * which drops any pending request before subscribing and handles the result on the main thread. A
 * ViewAnimator switches between loading (child 0), content (child 1) and an empty state (child 2).
 * Whenever a page becomes selected, the round id of its match is broadcast locally under
 * MATCH_SCROLLED_ACTION. mFilteredMatches is shared by the load callback, the page listener and
 * the adapter.
 */
package com.galvimex.andarminia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewAnimator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.R;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.viewpagerindicator.CirclePageIndicator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class PrevNextMatchContainerFragment extends NetcoDataFragment {

    public static final String NEW_ROUND_EXTRA = "NewRoundExtra";
    public static final String MATCH_SCROLLED_ACTION = "MATCH_SCROLLED_ACTION";

    private static final String PARAM_COMPETITION_ID = "param_competition_id";
    /**
     * Equals 86,400,000 ms; if the first match is older than this, the pager opens on the second
     * page.
     */
    private static final long MAX_TIME_PASSED = 24 * 3600 * 1000; //24 hours

    private ViewPager mPager;
    private CirclePageIndicator mIndicator;
    private ViewAnimator mViewAnimator;

    /**
     * Stays -1 when no arguments are given; only a value above 0 selects the competition-specific
     * request in loadData.
     */
    protected int mCompetitionId = -1;

    private List<Match> mFilteredMatches;
    private LocalBroadcastManager mBroadcastManager;

    private Disposable disposable;

    public static PrevNextMatchContainerFragment newInstance(final int competitionId) {
        PrevNextMatchContainerFragment fragment = new PrevNextMatchContainerFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_COMPETITION_ID, competitionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instance is taken from the application context, so the broadcasts sent on page
        // changes are not tied to the hosting activity.
        mBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCompetitionId = getArguments().getInt(PARAM_COMPETITION_ID, -1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPager = (ViewPager) view.findViewById(R.id.view_pager);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.circle_indicator);
        mViewAnimator = (ViewAnimator) view.findViewById(R.id.view_animator);
        loadData();
    }

    private void loadData() {
        // Dropping the previous subscription first stops an older request from writing into the
        // views after a refresh has started a new one.
        SportfiveRxApplication.releaseDisposable(disposable);
        // A competition id of 0 or -1 falls back to the general match request.
        Single<List<Match>> matchSingle = mCompetitionId > 0 ?
                SportfiveApi.getMediaCenterApiManager().getTournamentMatches(mCompetitionId, 1, 1) :
                SportfiveApi.getMediaCenterApiManager().getMatches(1, 1);

        disposable = matchSingle
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<Match>>() {
                    @Override
                    public void onSuccess(List<Match> result) {
                        // The fragment may already be detached when the response arrives; in that
                        // case the views are left untouched.
                        if (getHost() == null) {
                            return;
                        }
                        // A fresh list is built for each response, so the adapter below holds only
                        // this result; a null result counts as empty.
                        mFilteredMatches = new ArrayList<>();
                        if (result != null) {
                            mFilteredMatches.addAll(result);
                        }
                        if (mFilteredMatches.isEmpty()) {
                            // no matches: show the empty state
                            mViewAnimator.setDisplayedChild(2);
                        } else {
                            MatchesAdapter adapter = new MatchesAdapter(getChildFragmentManager(), mFilteredMatches);
                            mPager.setAdapter(adapter);
                            mIndicator.setViewPager(mPager);
                            // The indicator takes over page-change events from the pager and
                            // forwards them to the listener given here.
                            mIndicator.setOnPageChangeListener(mOnPageChangeListener);
                            int current = 0;
                            //in case there are more matches than one
                            if (mFilteredMatches.size() > 1) {
                                // With two or more matches the dots are shown. Example: a first
                                // match 30 hours old gives 108,000,000 ms elapsed, more than
                                // MAX_TIME_PASSED, so page 1 is chosen; one 5 hours old gives page
                                // 0.
                                mIndicator.setVisibility(View.VISIBLE);
                                //if first match happened more than 24 hours ago move to second page
                                current = System.currentTimeMillis() - mFilteredMatches.get(0).match_date.getTime() > MAX_TIME_PASSED ? 1 : 0;
                            } else {
                                // INVISIBLE keeps the indicator's space in the layout when there
                                // is a single match.
                                mIndicator.setVisibility(View.INVISIBLE);
                            }
                            mPager.setCurrentItem(current);
                            // Called directly so the round of the starting page is broadcast,
                            // because no selection event arrives for a page that is already
                            // current.
                            mOnPageChangeListener.onPageSelected(current);
                            mViewAnimator.setDisplayedChild(1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only leave the loading child; the pager keeps what it had.
                        mViewAnimator.setDisplayedChild(1);
                    }
                });
    }

    /**
     * Broadcasts the round id of the match on the selected page. The bound check skips calls made
     * before any data has arrived and positions outside the current list.
     */
    private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (mFilteredMatches != null && position < mFilteredMatches.size()) {
                mBroadcastManager.sendBroadcast(new Intent(MATCH_SCROLLED_ACTION)
                        .putExtra(NEW_ROUND_EXTRA, mFilteredMatches.get(position).match_round_id));
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_prev_next_match;
    }

    /**
     * Builds one fragment per match, choosing the not-started view or the regular match view from
     * the match's state; it holds the same list instance that loadData filled.
     */
    private static class MatchesAdapter extends FragmentPagerAdapter {

        private List<Match> mMatches;

        public MatchesAdapter(final FragmentManager fm, final List<Match> matches) {
            super(fm);
            mMatches = matches;
        }


        @Override
        public Fragment getItem(final int position) {
            return mMatches.get(position).isNotStarted() ? NotStartedMatchFragment.newInstance(mMatches.get(position)) : MatchFragment.newInstance(mMatches.get(position));
        }

        @Override
        public int getCount() {
            return mMatches != null ? mMatches.size() : 0;
        }
    }

    @Override
    public void refresh() {
        // Shows the loading child before the request, and onSuccess or onError switches away from
        // it.
        mViewAnimator.setDisplayedChild(0);
        loadData();
    }
}
