/*
 * Hosts a previous/next match pager and a round-mode match calendar as child fragments, and
 * updates a matchday label when the pager broadcasts a round change. The calendar is added under
 * MatchCenterCalendarFragment.JOURNEY_TAG and listens for the same local broadcast, so one swipe
 * updates both the label and the list. The receiver is active only between onStart and onStop.
 */
package com.galvimex.andarminia.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;

public class MatchCenterHomeFragment extends NetcoDataFragment {

    private static final String PARAM_CLUB_TOURNAMENT = "param_club_tournament";

    private LocalBroadcastManager mBroadcastManager;
    private Context mAppContext;

    public static MatchCenterHomeFragment newInstance(final ClubTournament clubTournament) {
        final MatchCenterHomeFragment fragment = new MatchCenterHomeFragment();
        final Bundle args = new Bundle();
        args.putParcelable(PARAM_CLUB_TOURNAMENT, clubTournament);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The broadcast manager is set here, before onStart registers the receiver with it.
        mAppContext = activity.getApplicationContext();
        mBroadcastManager = LocalBroadcastManager.getInstance(mAppContext);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tournament read here supplies the id for both child fragments and for the label
        // text.
        mClubTournament = getArguments().getParcelable(PARAM_CLUB_TOURNAMENT);
    }

    private ClubTournament mClubTournament;

    /**
     * Shows the current matchday name. It is null until onViewCreated binds it.
     */
    private TextView mDayCompTextView;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDayCompTextView = (TextView) view.findViewById(R.id.daycomp);

        // replace rather than add means a recreated view swaps in fresh children instead of
        // stacking them. The JOURNEY_TAG tag puts the calendar in round mode, and since no round
        // is passed it waits for the first broadcast.
        getChildFragmentManager().beginTransaction().replace(R.id.prev_next_match_container, PrevNextMatchContainerFragment.newInstance(mClubTournament.tournamentId))
            .replace(R.id.calendar_container, MatchCenterCalendarFragment.newInstance(mClubTournament), MatchCenterCalendarFragment.JOURNEY_TAG)
            .commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        mBroadcastManager.registerReceiver(mRoundChangeReceiver, new IntentFilter(PrevNextMatchContainerFragment.MATCH_SCROLLED_ACTION));
    }

    @Override
    public void onStop() {
        super.onStop();
        mBroadcastManager.unregisterReceiver(mRoundChangeReceiver);
    }

    private BroadcastReceiver mRoundChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Broadcasts that arrive after the view is destroyed are ignored.
            if (getView() == null) {
                return;
            }
            final String action = intent.getAction();
            if (PrevNextMatchContainerFragment.MATCH_SCROLLED_ACTION.equals(action)) {
                // change round
                final int newRound = intent.getIntExtra(PrevNextMatchContainerFragment.NEW_ROUND_EXTRA, -1);
                // -1 means the extra was missing, so the label is left unchanged.
                if (newRound != -1 && mDayCompTextView != null) {
                    // AppHelper turns the tournament id and round number into the label text.
                    mDayCompTextView.setText(AppHelper.getMatchDayName(context, mClubTournament.tournamentId, newRound));
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center_home;
    }

}
