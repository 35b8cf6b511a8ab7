/*
 * Supplies the pages of a match detail pager, each built from the stored LiveMatch. The pages are
 * the live ticker, highlights, lineups and statistics; highlights is the live fragment created
 * with its flag set to true. Friendly matches report one page fewer, which drops statistics
 * because it is the highest index. setData swaps in a new match and notifies the pager.
 */
package com.galvimex.andarminia.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvimex.andarminia.fragment.match.LineupsFragment;
import com.galvimex.andarminia.fragment.match.MatchDetailLiveFragment;
import com.galvimex.andarminia.fragment.match.MatchDetailStatisticFragment;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.fragment.EmptyFragment;

public class MatchDetailFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Only the last position is cut off, so the statistics page must remain the highest index for
     * friendlies to lose exactly that page.
     */
    public static final int COUNT_NO_STAT = 3;
    public static final int COUNT = 4;

    public static final int POSITION_LIVE = 0;
    public static final int POSITION_HIGHLIGHTS = 1;
    public static final int POSITION_COMPOSITION = 2;
    public static final int POSITION_STATISTIC = 3;
    private LiveMatch mLiveMatch;

    public MatchDetailFragmentAdapter(FragmentManager fm, LiveMatch liveMatch) {
        super(fm);
        mLiveMatch = liveMatch;
    }

    public void setData(LiveMatch liveMatch) {
        mLiveMatch = liveMatch;
        // FragmentPagerAdapter reuses fragments it has already created, so pages that already
        // exist are not rebuilt through getItem with the new match.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case POSITION_LIVE :
                return MatchDetailLiveFragment.newInstance(mLiveMatch, false);
            case POSITION_HIGHLIGHTS :
                return MatchDetailLiveFragment.newInstance(mLiveMatch, true);
            case POSITION_COMPOSITION :
                return LineupsFragment.newInstance(mLiveMatch);
            case POSITION_STATISTIC:
                return MatchDetailStatisticFragment.newInstance(mLiveMatch);
        }
        // Any position outside 0 to 3 gets an empty fragment.
        return EmptyFragment.newInstance();
    }

    @Override
    public int getCount() {
        if (AppHelper.isFriendly(mLiveMatch)) {
            return COUNT_NO_STAT;
        } else {
            return COUNT;
        }
    }
}
