/*
 * Shows a match's event commentary in a scrolling list tied to a seek bar and a horizontal
 * timeline. Events come from the hosting MatchDetailActivity. In highlights mode only cards,
 * substitutions, goals, timetable events and their comment forms are kept. While the fragment is
 * started, each ACTION_EVENTS_ARE_UPDATED broadcast reloads the events and the latest minute.
 * Scrolling moves the seek bar to the shown event's minute unless the user is dragging it, and
 * dragging the bar selects the closest event's row.
 */
package com.galvimex.andarminia.fragment.match;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dafruits.android.library.widgets.ExtendedListView;
import com.galvimex.andarminia.R;
import com.galvimex.andarminia.adapter.MatchCommentsAdapter;
import com.galvimex.andarminia.phone.MatchDetailActivity;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andarminia.view.HorizontalTimeline;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MatchDetailLiveFragment extends NetcoDataFragment {

    public static final String PARAM_MATCH_ID = "param_match_id";
    public static final String PARAM_IS_HIGHLIGHTS = "param_is_hightlights";

    /**
     * The whole match is stored as a parcelable under PARAM_MATCH_ID, and onCreate reads it back
     * together with the highlights flag.
     */
    public static MatchDetailLiveFragment newInstance(final LiveMatch liveMatch,
                                                      final boolean isHighlights) {
        final MatchDetailLiveFragment f = new MatchDetailLiveFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_MATCH_ID, liveMatch);
        bundle.putBoolean(PARAM_IS_HIGHLIGHTS, isHighlights);
        f.setArguments(bundle);
        return f;
    }

    private LiveMatch mLiveMatch;

    private SeekBar mSeekBar;
    /**
     * Set between onStartTrackingTouch and onStopTrackingTouch; while it is true, list scrolling
     * leaves the bar alone so it does not fight the user's drag.
     */
    private boolean mIsStartTrackingTouch;
    private boolean mIsHighlights;

    private MatchCommentsAdapter mMatchCommentsAdapter;

    private ExtendedListView mListView;
    /**
     * mMaxTime is the latest minute reported by the activity and stays 0 until the first update;
     * mMaxProgress is the bar maximum that initProgress chose, and the nearest-event search also
     * starts from it.
     */
    private int mMaxTime;
    private int mMaxProgress;

    /**
     * Fills the row's text and icon with the event's display time and match icon, then syncs the
     * bar with the event at this position.
     */
    private final ExtendedListView.OnPositionChangedListener onPositionChangedListener = (listView, position, view) -> {
        if (mMatchCommentsAdapter != null
            && position < mMatchCommentsAdapter.getCount()) {
            final MatchEvent matchEvent = mMatchCommentsAdapter.getItem(position);
            if (!TextUtils.isEmpty(Integer.toString(matchEvent.event_elapsed))) {
                ((TextView) view.findViewById(R.id.text)).setText(matchEvent.getTimeToDisplay());
                final int icon = AppHelper.getMatchEventIcon(matchEvent);
                // An icon id of 0 means the event has no icon, so the icon view is hidden.
                if (icon != 0) {
                    final ImageView image = (ImageView) view.findViewById(R.id.ico);
                    image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), icon));
                    image.setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ico).setVisibility(View.GONE);
                }
            }
            if (!mIsStartTrackingTouch) {
                // The last row resets the bar to 0. Other rows with a positive minute add their
                // injury time, so an event at 45 with 2 injury minutes sets progress 47. Rows at
                // minute 0 leave the bar as it is.
                if (position == (mMatchCommentsAdapter.getCount() - 1)) {
                    mSeekBar.setProgress(0);
                } else if (matchEvent.event_elapsed > 0) {
                    mSeekBar.setProgress(matchEvent.event_elapsed + matchEvent.ttable_injury_elapsed);
                }
            }
        }
    };

    private final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, int progress, final boolean fromUser) {
            // Progress above the maximum is pushed back to the maximum, and that call re-enters
            // this callback with fromUser false.
            if (progress > seekBar.getMax()) {
                seekBar.setProgress(seekBar.getMax());
            } else if (fromUser && mListView != null && mMatchCommentsAdapter != null) {
                // Finds the row whose event_elapsed is closest to the progress, without injury
                // time. The loop walks from the last index down with a strict comparison, so a tie
                // keeps the higher index. For example, at progress 30 with index 0 at minute 32
                // and index 1 at minute 28, both differ by 2 and row 1 is selected. With no data,
                // row 0 is selected.
                int nearPosition = 0;
                int minimumDifference = mMaxProgress;
                final List<MatchEvent> data = mMatchCommentsAdapter.getData();
                if (data != null) {
                    for (int index = data.size() - 1; index >= 0; index--) {
                        final MatchEvent item = data.get(index);
                        if (Math.abs(item.event_elapsed - progress) < minimumDifference) {
                            minimumDifference = Math.abs(item.event_elapsed - progress);
                            nearPosition = index;
                        }
                    }
                }
                mListView.setSelection(nearPosition);
            }
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
            mIsStartTrackingTouch = true;
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            mIsStartTrackingTouch = false;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_detail_live;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLiveMatch = getArguments().getParcelable(PARAM_MATCH_ID);
        mIsHighlights = getArguments().getBoolean(PARAM_IS_HIGHLIGHTS, false);
        // The adapter needs the home and away team ids, so the match argument must carry both
        // teams.
        mMatchCommentsAdapter = new MatchCommentsAdapter(mLiveMatch.match.homeTeam.teamId, mLiveMatch.match.awayTeam.teamId);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ImageView homeLogo = (ImageView) view.findViewById(R.id.team_logo1);
        final ImageView awayLogo = (ImageView) view.findViewById(R.id.team_logo2);
        Picasso.with(getApplicationContext()).load(mLiveMatch.match.homeTeam.logoMedium).fit().centerInside().into(homeLogo);
        Picasso.with(getApplicationContext()).load(mLiveMatch.match.awayTeam.logoMedium).fit().centerInside().into(awayLogo);

        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // At this point mMaxTime is still the value from any earlier update, or 0 at first, which
        // gives the regular-time range with progress 0.
        initProgress();

        mListView = (ExtendedListView) view.findViewById(R.id.extended_list_view);
        mListView.setAdapter(mMatchCommentsAdapter);
        mListView.setOnPositionChangedListener(onPositionChangedListener);

        mListView.setEmptyView(findViewById(R.id.empty_view));

        // The timeline is only filled by the events receiver, while the list gets the current
        // events at once below.
        timeline = view.findViewById(R.id.horizontal_timeline);
        mMatchCommentsAdapter.setData(getEvents());
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), getScreen());
    }

    private List<MatchEvent> getEvents() {
        // Without an attached activity, an empty list stands in for the events.
        return getActivity() != null ? filterMatchEvents(((MatchDetailActivity) getActivity()).getMatchEvents(), mIsHighlights) : new ArrayList<>();
    }

    private int getMaxTime() {
        return getActivity() != null ? ((MatchDetailActivity) getActivity()).getMaxTime() : 0;
    }

    /**
     * Without highlights the input list itself is returned, not a copy. The highlight filter
     * builds a new list in the original order.
     */
    private List<MatchEvent> filterMatchEvents(List<MatchEvent> events, final boolean isHighlights) {
        final List<MatchEvent> filtered = new ArrayList<>();
        if (events == null) return filtered;
        if (isHighlights) {
            for (MatchEvent event : events) {
                if (event.isCard()
                    || event.isCardComment()
                    || event.isSubstitution()
                    || event.isSubstitutionComment()
                    || event.isGoal()
                    || event.isGoalComment()
                    || event.isTimeTableEvent()
                    || event.isTimeTableCommentEvent()) {
                    filtered.add(event);
                }
            }
            events = filtered;
        }
        return events;
    }

    private void initProgress() {
        // More than 125 minutes selects the penalties range, 106 to 125 selects the extra-time
        // range, and anything else the regular range. For example, mMaxTime 118 selects
        // TOTAL_MINUTES_WITH_PROLONG.
        if (mMaxTime > 125) {
            mMaxProgress = HorizontalTimeline.TOTAL_MINUTES_WITH_PENALTIES;
            mSeekBar.setMax(HorizontalTimeline.TOTAL_MINUTES_WITH_PENALTIES);
        } else if (mMaxTime > 105) {
            mMaxProgress = HorizontalTimeline.TOTAL_MINUTES_WITH_PROLONG;
            mSeekBar.setMax(HorizontalTimeline.TOTAL_MINUTES_WITH_PROLONG);
        } else {
            mMaxProgress = HorizontalTimeline.TOTAL_MINUTES;
            mSeekBar.setMax(HorizontalTimeline.TOTAL_MINUTES);
        }
        mSeekBar.setProgress(mMaxTime);
    }

    private HorizontalTimeline timeline;

    public String getScreen() {
        ClubTournament clubTournament = PreferenceUtils.getClubTournament(mLiveMatch.tournamentId);
        String screenId = mIsHighlights ? "highlights" : "live";
        // Produces "/matchcenter/<tournament name>/highlights" or ".../live". Locale.ENGLISH keeps
        // the formatting independent of the device locale.
        return String.format(Locale.ENGLISH, "/matchcenter/%s/%s", clubTournament.tournamentName, screenId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means updates are received only while the
        // fragment is started.
        mBroadcastManager.registerReceiver(mEventsReceiver, mEventsFilter);
        // A page created after the events arrived missed their broadcast: it shows them now.
        if (((MatchDetailActivity) getActivity()).getMatchEvents() != null) {
            // The receiver never reads the intent, so a null intent is enough to reuse it.
            mEventsReceiver.onReceive(getActivity(), null);
        }
    }

    @Override
    public void onStop() {
        mBroadcastManager.unregisterReceiver(mEventsReceiver);
        super.onStop();
    }

    private IntentFilter mEventsFilter = new IntentFilter(MatchDetailActivity.ACTION_EVENTS_ARE_UPDATED);

    private BroadcastReceiver mEventsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The timeline and seek bar exist only once the view is created, so updates arriving
            // without a view or after detaching are dropped.
            if (getView() != null && !isDetached()) {
                final List<MatchEvent> events = getEvents();
                // The max time is read before updating the timeline and the bar range, so both use
                // the new value. The list data is set last.
                mMaxTime = getMaxTime();

                timeline.setMaxTime(mMaxTime);
                timeline.setItems(events, mLiveMatch.match.homeTeam.teamId, mLiveMatch.match.awayTeam.teamId);

                initProgress();
                mMatchCommentsAdapter.setData(events);
            }
        }
    };
}
