/*
 * Shows three fixed tabs, each given the same ranking list with a different RankingsFragment type
 * (all, home, away) for positions 0, 1 and 2, and each titled from a string resource.
 */
package com.galvimex.andarminia.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.fragment.RankingsFragment;
import com.galvimex.andsportfive.fragment.EmptyFragment;
import com.galvimex.sportfive.model.ranking.RankingModel;

import java.util.List;

public class RankingsPagerAdapter extends FragmentPagerAdapter {

    protected Context mContext;

    protected final List<RankingModel> mItems;

    public RankingsPagerAdapter(FragmentManager fm, Context context, List<RankingModel> items) {
        super(fm);
        // Only the application context is kept, and it is used only to look up tab titles.
        mContext = context.getApplicationContext();
        mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return RankingsFragment.newInstance(RankingsFragment.RANKING_TYPES.RANKING_ALL, mItems);
            case 1:
                return RankingsFragment.newInstance(RankingsFragment.RANKING_TYPES.RANKING_HOME, mItems);
            case 2:
                return RankingsFragment.newInstance(RankingsFragment.RANKING_TYPES.RANKING_AWAY, mItems);
            // Positions beyond 2 fall back to an EmptyFragment and a null title; because getCount
            // is fixed at 3, the pager does not ask for them.
            default:
                return EmptyFragment.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getString(R.string.match_center_text_ranking_general);
            case 1:
                return mContext.getString(R.string.match_center_text_ranking_home);
            case 2:
                return mContext.getString(R.string.match_center_text_ranking_away);
        }
        return null;
    }

    @Override
    public int getCount() {
        // This count must match the cases handled in getItem and getPageTitle.
        return 3;
    }
}
