/*
 * Shows the statistics for the club tournament it was created with as pages in a ViewPager, with a
 * circle indicator and a label naming the current page. The tournament travels as a parcelable
 * argument: newInstance stores it, onCreate reads it back, and onViewCreated hands it to the pager
 * adapter. The page listener is added with the view and removed when the view is torn down.
 */
package com.galvimex.andarminia.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.adapter.StatisticsPagerAdapter;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.viewpagerindicator.CirclePageIndicator;

public class MatchCenterStatisticsFragment extends NetcoDataFragment {
    /**
     * Bundle key under which newInstance stores the tournament and onCreate reads it back.
     */
    private static final String PARAM_CLUB_TOURNAMENT = "param_club_tournament";
    private ViewPager mPager;
    private ClubTournament mClubTournament;
    private TextView mIndicatorLabel;

    public static MatchCenterStatisticsFragment newInstance(ClubTournament clubTournament) {
        final MatchCenterStatisticsFragment fragment = new MatchCenterStatisticsFragment();

        final Bundle args = new Bundle();
        args.putParcelable(PARAM_CLUB_TOURNAMENT, clubTournament);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mClubTournament = getArguments().getParcelable(PARAM_CLUB_TOURNAMENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center_statistics;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPager = view.findViewById(R.id.pager);
        final CirclePageIndicator indicator = view.findViewById(R.id.circle_indicator);
        mIndicatorLabel = view.findViewById(R.id.text_ranking_type);

        // The adapter gets the child fragment manager, so its page fragments belong to this
        // fragment.
        mPager.setAdapter(new StatisticsPagerAdapter(getChildFragmentManager(), getApplicationContext(), mClubTournament));
        indicator.setViewPager(mPager);
        mPager.addOnPageChangeListener(mOnPageChangeListener);
        // Adding the listener does not report the first page, so the label is filled for position
        // 0 directly.
        mOnPageChangeListener.onPageSelected(0);
    }

    @Override
    public void onDestroyView() {
        // The listener reads mPager and mIndicatorLabel, so it is taken off the pager before the
        // view goes away.
        mPager.removeOnPageChangeListener(mOnPageChangeListener);
        super.onDestroyView();
    }

    private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            CharSequence pageTitle = mPager.getAdapter().getPageTitle(position);
            mIndicatorLabel.setText(pageTitle);
        }
    };
}
