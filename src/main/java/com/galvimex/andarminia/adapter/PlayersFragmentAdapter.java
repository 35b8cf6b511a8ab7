/*
 * Splits a player list into pages of three, passes each page's players to a PlayersFragment, and
 * sizes each page by how many of its slots are filled. setData swaps in the new list, shows the
 * page indicator only when there is more than one page, and then notifies the pager. The pager
 * recreates every fragment on that notify because getItemPosition always answers POSITION_NONE.
 */
package com.galvimex.andarminia.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galvimex.andarminia.fragment.PlayersFragment;
import com.galvimex.sportfive.model.squad.SquadModel;
import com.viewpagerindicator.CirclePageIndicatorWithoutAnimation;

import java.util.List;

public class PlayersFragmentAdapter extends FragmentStatePagerAdapter {

    private static final int PLAYERS_PER_PAGE = 3;
    private CirclePageIndicatorWithoutAnimation mIndicator;
    private List<SquadModel> mPlayers;
    private String mPlayerType;

    /**
     * This constructor leaves the list null, so getCount reports no pages until setData is called.
     */
    public PlayersFragmentAdapter(FragmentManager fm, CirclePageIndicatorWithoutAnimation indicator) {
        super(fm);
        mIndicator = indicator;
    }

    public PlayersFragmentAdapter(FragmentManager fm,
                                  CirclePageIndicatorWithoutAnimation indicator,
                                  List<SquadModel> players) {
        super(fm);
        mIndicator = indicator;
        mPlayers = players;
    }

    public void setData(String playerType, List<SquadModel> players) {
        mPlayerType = playerType;
        mPlayers = players;
        // getCount reads the new list, so mPlayers must be assigned before this check.
        if (getCount() > 1) {
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.INVISIBLE);
        }
        mIndicator.invalidate();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Page 2 starts at index 6, and slots past the end of the list are passed on as null.
        final int index = position * PLAYERS_PER_PAGE;
        final SquadModel firstModel = getPlayer(index);
        final SquadModel secondModel = getPlayer(index + 1);
        final SquadModel thirdModel = getPlayer(index + 2);
        return PlayersFragment.newInstance(firstModel, secondModel, thirdModel);
    }

    @Override
    public float getPageWidth(int position) {
        final int index = position * PLAYERS_PER_PAGE;
        // The first slot always counts as filled, so with 7 players page 2 holds one player and
        // gets a width of 1/3.
        int count = 1;
        for (int i = 1; i < PLAYERS_PER_PAGE; i++) {
            if (getPlayer(index + i) != null) {
                count++;
            }
        }
        return count * 1F / PLAYERS_PER_PAGE;
    }

    private SquadModel getPlayer(int index) {
        return index < mPlayers.size() ? mPlayers.get(index) : null;
    }

    @Override
    public int getCount() {
        if (mPlayers != null) {
            final int size = mPlayers.size();
            // Ceiling division: 7 players give 2 full pages plus 1 partial page, so 3 pages in
            // all.
            return (size / PLAYERS_PER_PAGE) + ((size % PLAYERS_PER_PAGE) > 0 ? 1 : 0);
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
