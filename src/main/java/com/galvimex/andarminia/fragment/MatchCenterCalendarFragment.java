/*
 * Lists a tournament's matches in a RecyclerView, in one of two modes chosen by the fragment tag.
 * Tagged JOURNEY_TAG, it loads one round (mRound) and follows round changes that
 * PrevNextMatchContainerFragment broadcasts. Untagged, it loads every tournament match and tracks
 * its screen once. loadData shows loader child 0, cancels any earlier request, and on success
 * installs a new adapter and scrolls to the next match. The round receiver is registered in
 * onStart and removed in onStop, so it only hears broadcasts while the fragment is started.
 */
package com.galvimex.andarminia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ViewSwitcher;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.adapter.MatchCenterCalendarAdapter;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MatchCenterCalendarFragment extends NetcoDataFragment {

    protected static final String PARAM_COMPETITION_ID = "param_competition_id";
    protected static final String PARAM_ROUND_ID = "param_round_id";

    /**
     * Obtained in onCreate, before onStart uses it to register the receiver.
     */
    private LocalBroadcastManager mBroadcastManager;

    /**
     * Read from the arguments in onCreate. Every request and tracking path uses its tournamentId
     * or tournamentName.
     */
    protected ClubTournament mCompetition;

    /**
     * Set in onViewCreated to whether arguments exist, then passed to the adapter. Both factory
     * methods set arguments.
     */
    private boolean mDisplayMatchDay = false;

    /**
     * 0 means no round has been chosen yet. refresh treats any value above 0 as a chosen round.
     */
    protected int mRound = 0;

    /**
     * In changeRound, a null value forces a reload even when the round is the same.
     */
    protected ArrayList<Match> mItems;

    RecyclerView recyclerView;

    /**
     * Leaves mRound at 0, so round mode waits for a round-change broadcast.
     */
    public static MatchCenterCalendarFragment newInstance(ClubTournament competition) {
        final MatchCenterCalendarFragment fragment = new MatchCenterCalendarFragment();
        final Bundle args = new Bundle();
        args.putParcelable(PARAM_COMPETITION_ID, competition);
        fragment.setArguments(args);
        return fragment;
    }

    public static MatchCenterCalendarFragment newInstance(ClubTournament competition, int round) {
        final MatchCenterCalendarFragment fragment = new MatchCenterCalendarFragment();
        final Bundle args = new Bundle();
        args.putParcelable(PARAM_COMPETITION_ID, competition);
        args.putInt(PARAM_ROUND_ID, round);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        mCompetition = getArguments().getParcelable(PARAM_COMPETITION_ID);
        // mRound is overridden only when a round was supplied; otherwise it keeps its initial 0.
        if (getArguments().containsKey(PARAM_ROUND_ID)) {
            mRound = getArguments().getInt(PARAM_ROUND_ID);
        }
    }

    /**
     * Builds a listener that reads the clicked item as a Match and hands it to
     * AppHelper.onClickMatch.
     */
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Match match = (Match) parent.getItemAtPosition(position);
                AppHelper.onClickMatch(getActivity(), match);
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        loader = (ViewSwitcher) view.findViewById(R.id.loader);
        mDisplayMatchDay = getArguments() != null;
        // Only the full-tournament view tracks here. For a tournamentName of X the screen path is
        // "/matchcenter/X/spielplan". The round view tracks in changeRound instead.
        if (!TextUtils.equals(JOURNEY_TAG, getTag())) {
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), String.format(Locale.ENGLISH, "/matchcenter/%s/spielplan", mCompetition.tournamentName));
        }
        loadData();
    }

    private Disposable disposable;

    /**
     * Child 0 is the loading state and child 1 is the content. It is assigned in onViewCreated
     * before the first loadData.
     */
    protected ViewSwitcher loader;

    private void loadData() {
        loader.setDisplayedChild(0);
        SportfiveRxApplication.releaseDisposable(disposable);
        // getSingle picks the round or the full-tournament request based on the tag.
        disposable = getSingle().observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableSingleObserver<List<Match>>() {

                @Override
                public void onSuccess(@NonNull final List<Match> matchList) {
                    // A new adapter is built for every result and given the tournament id and the
                    // mDisplayMatchDay flag.
                    recyclerView.setAdapter(new MatchCenterCalendarAdapter(matchList, true, mCompetition.tournamentId, mDisplayMatchDay));
                    // Posting defers the scroll to a later main-thread pass, after the new adapter
                    // is attached.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // This reads the adapter back from the view and casts it, so it relies
                            // on the adapter set just above still being in place.
                            recyclerView.scrollToPosition(((MatchCenterCalendarAdapter) recyclerView.getAdapter()).getNextMatchPosition());
                        }
                    });
                    loader.setDisplayedChild(1);
                }

                // On failure the loader only leaves child 0; the list keeps what it had.
                @Override
                public void onError(@NonNull final Throwable e) {
                    loader.setDisplayedChild(1);
                }
            });
    }

    @Override
    public void onDestroyView() {
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }
    /**
     * Round mode sends the current mRound, which is 0 if no round was supplied or broadcast.
     */
    private Single<List<Match>> getSingle() {
        if (!TextUtils.equals(JOURNEY_TAG, getTag())) {
            return SportfiveApi.getMediaCenterApiManager().getTournamentMatches(mCompetition.tournamentId);
        } else {
            return SportfiveApi.getMediaCenterApiManager().getRoundMatches(mCompetition.tournamentId, mRound);
        }
    }

    @Override
    public void refresh() {
        // With a known round this goes through changeRound, which reloads only if the round
        // differs or mItems is null.
        if (mRound > 0) {
            changeRound(mRound);
        } else {
            // In round mode with no round yet, refresh does nothing and waits for a broadcast.
            if (!TextUtils.equals(JOURNEY_TAG, getTag())) {
                loadData();
            }
        }
    }

    protected final boolean mDisplayDate = true;

    @Override
    public void onStart() {
        super.onStart();
        mBroadcastManager.registerReceiver(mRoundChangeReceiver, new IntentFilter(PrevNextMatchContainerFragment.MATCH_SCROLLED_ACTION));
    }

    @Override
    public void onStop() {
        super.onStop();
        // This pairs with the registration in onStart, so the receiver is registered at most once
        // at a time.
        mBroadcastManager.unregisterReceiver(mRoundChangeReceiver);
    }

    private BroadcastReceiver mRoundChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Ignores broadcasts that arrive after the view is destroyed, and in the
            // full-tournament view, which shows no round.
            if (getView() == null || !TextUtils.equals(JOURNEY_TAG, getTag())) {
                return;
            }
            final String action = intent.getAction();
            if (PrevNextMatchContainerFragment.MATCH_SCROLLED_ACTION.equals(action)) {
                // A missing extra gives -1. That differs from any positive current round, so
                // changeRound would load round -1.
                changeRound(intent.getIntExtra(PrevNextMatchContainerFragment.NEW_ROUND_EXTRA, -1));
            }
        }
    };

    /**
     * MatchCenterHomeFragment adds this fragment under this tag, which switches it into round
     * mode.
     */
    public static final String JOURNEY_TAG = "journey";

    public void changeRound(final int round) {
        // For example, a repeat broadcast for round 5 while mRound is 5 and mItems is set does
        // nothing.
        if (mRound != round || mItems == null) {
            mRound = round;
            loadData();
            // Cup tournaments are tracked under "runde" and others under "spieltag". For a league
            // named X the path becomes "/matchcenter/X/spieltag".
            final String matchTag = Match.isPokal(getApplicationContext(), mCompetition.tournamentId) ? "runde" : "spieltag";
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), String.format(Locale.ENGLISH, "/matchcenter/%s/%s", mCompetition.tournamentName, matchTag));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_matchcenter_calendar;
    }

}
