/*
 * Shows two statistics tabs for one competition. The first tab is goal scorers, and the second
 * tab's type and title depend on whether the competition's id equals that of the tournament
 * PreferenceUtils returns for DFB_POKAL. getItem and getPageTitle each make this comparison on
 * every call, so the tab's content is decided at the moment it is built.
 */
package com.galvimex.andarminia.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.fragment.StatisticsFragment;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.fragment.EmptyFragment;
import com.galvimex.andsportfive.util.PreferenceUtils;

public class StatisticsPagerAdapter extends FragmentPagerAdapter {

    private ClubTournament mCompetition;

    private Context mContext;

    private int count;

    public StatisticsPagerAdapter(FragmentManager fm, Context context, ClubTournament competition) {
        super(fm);
        mContext = context;
        mCompetition = competition;
        // Fixed at two to match the cases in getItem and getPageTitle; any other position would
        // get an EmptyFragment and a null title.
        count = 2;
    }

    @Override
    public Fragment getItem(int position) {
        final Fragment result;
        switch (position) {
            case 0:
                result = StatisticsFragment.newInstance(StatisticsFragment.StatisticsTypes.GOALSCORERS, mCompetition);
                break;
            case 1:
                // A competition whose id differs from the DFB_POKAL entry gets FAIRPLAY, and a
                // matching id gets SCORERS instead.
                if (mCompetition.tournamentId != PreferenceUtils.getClubTournament(ClubTournament.Type.DFB_POKAL).tournamentId) {
                    result = StatisticsFragment.newInstance(StatisticsFragment.StatisticsTypes.FAIRPLAY, mCompetition);
                } else {
                    result = StatisticsFragment.newInstance(StatisticsFragment.StatisticsTypes.SCORERS, mCompetition);
                }
                break;
            default:
                result = EmptyFragment.newInstance();
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getString(R.string.match_center_statistics_title_goal_scorer);
            case 1:
                // Uses the same comparison as getItem, so the title matches the fragment that is
                // shown.
                if (mCompetition.tournamentId != PreferenceUtils.getClubTournament(ClubTournament.Type.DFB_POKAL).tournamentId) {
                    return mContext.getString(R.string.match_center_statistics_title_fairplay);
                } else {
                    return mContext.getString(R.string.match_center_statistics_title_scorer);
                }
        }
        return null;
    }
}
