/*
 * Shows one day's calendar entries as swipeable cards. An optional not-started match, player
 * birthdays and calendar events are merged into one list, sorted by date and handed to a pager
 * adapter that builds a fragment for each item by its runtime type. onViewCreated must run before
 * setData, because setData writes into the adapter created there. The adapter also hides the page
 * indicator and separator unless there are at least two cards.
 */
package com.galvimex.andarminia.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.fragment.calendar.CalendarEventFragment;
import com.galvimex.andarminia.fragment.calendar.PlayerBirthdayFragment;
import com.galvimex.andsportfive.bo.DateInterface;
import com.galvimex.andsportfive.bo.calendar.CalendarEvent;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.fragment.EmptyFragment;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.sportfive.model.squad.SquadModel;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CalendarContainerFragment extends NetcoDataFragment {

    /**
     * Created in onViewCreated and null before it, so setData must not be called until the view
     * exists.
     */
    private ItemsAdapter mAdapter;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final CirclePageIndicator indicator = ((CirclePageIndicator) view.findViewById(R.id.circle_indicator));
        final View separator = ((View) view.findViewById(R.id.separator));
        final ViewPager viewPager = ((ViewPager) view.findViewById(R.id.view_pager));
        // The child fragment manager ties each page fragment to this fragment's lifecycle rather
        // than the activity's.
        viewPager.setAdapter(mAdapter = new ItemsAdapter(getChildFragmentManager(), indicator, separator));
        indicator.setViewPager(viewPager);
    }

    /**
     * Null or empty inputs are skipped, so a call with nothing to show yields an empty pager with
     * a hidden indicator and separator.
     */
    public void setData(final Match notStartedMatch, final List<SquadModel> players, final Date currentDate, final ArrayList<CalendarEvent> events) {
        final ArrayList<Object> items = new ArrayList<>();
        if (notStartedMatch != null) {
            items.add(notStartedMatch);
        }
        if (players != null && !players.isEmpty()) {
            items.addAll(players);
        }
        if (events != null && !events.isEmpty()) {
            items.addAll(events);
        }
        // Collections.sort is stable, so items that compare as equal, such as two undated ones,
        // keep their insertion order: match first, then players, then events.
        Collections.sort(items, mComparator);
        mAdapter.setData(items, currentDate);
    }

    /**
     * Returns -1 when only the first item has a date, 1 when only the second has one and 0 when
     * neither has. This keeps undated items behind dated ones.
     */
    private Comparator<Object> mComparator = new Comparator<Object>() {
        @Override
        public int compare(final Object first, final Object second) {
            final boolean firstIsDate = first instanceof DateInterface;
            final boolean secondIsDate = second instanceof DateInterface;
            if (firstIsDate && secondIsDate) {
                // Two dated items are ordered ascending, so an item dated the 3rd comes before one
                // dated the 10th.
                return ((DateInterface) first).getDate().compareTo(((DateInterface) second).getDate());
            }
            return firstIsDate ? -1 : secondIsDate ? 1 : 0;
        }
    };

    /**
     * Builds one page per item in mData, dispatching on the item's class, and shows or hides the
     * indicator views to match the item count.
     */
    private static class ItemsAdapter extends FragmentStatePagerAdapter {
        /**
         * Shown only while there are at least two pages.
         */
        private View mIndicator;
        private View mSeparator;

        public ItemsAdapter(final FragmentManager fm, final View indicator, final View separator) {
            super(fm);
            mIndicator = indicator;
            mSeparator = separator;
        }

        /**
         * setData replaces the list with the caller's own list and does not copy it.
         */
        private ArrayList<Object> mData = new ArrayList<>();

        /**
         * The day passed to every birthday page.
         */
        private Date mDate;

        public void setData(final ArrayList<Object> data, final Date date) {
            mData = data;
            mDate = date;
            // With one item both views become GONE. With two or more they become VISIBLE.
            mIndicator.setVisibility(mData.size() > 1 ? View.VISIBLE : View.GONE);
            mSeparator.setVisibility(mData.size() > 1 ? View.VISIBLE : View.GONE);
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(final Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // because setData can replace the whole list and old positions no longer match.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(final int position) {
            final Object object = mData.get(position);
            // A Match becomes a preview page if it has not started and a match page otherwise. Any
            // class not listed falls through to an EmptyFragment.
            if (object instanceof Match) {
                final Match match = ((Match) object);
                if (match.isNotStarted()) {
                    return NotStartedMatchFragment.newInstance(match);
                } else {
                    return MatchFragment.newInstance(match);
                }
            } else if (object instanceof SquadModel) {
                return PlayerBirthdayFragment.newInstance((SquadModel) object, mDate);
            } else if (object instanceof CalendarEvent) {
                return CalendarEventFragment.newInstance(((CalendarEvent) object));
            } else {
                return EmptyFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // Zero pages until setData supplies items.
            return mData != null ? mData.size() : 0;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calendar_container;
    }
}
