/*
 * Shows one match's detail screen: a header with score, logos and match info, above a pager whose
 * pages a button bar switches. The match, season and tournament ids come from Intent extras and
 * are read in onCreate before super.onCreate runs. initViews inflates the layout and calls
 * loadData, which waits for both the events and the match details and then, on the main thread,
 * fills the header, builds or updates the pager, and stores the filtered, reversed events and the
 * maximum event time. A local broadcast then tells listeners to read getMatchEvents and
 * getMaxTime. The refresh menu item runs loadData again.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.adapter.MatchDetailFragmentAdapter;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andarminia.util.DateUtils;
import com.galvimex.andarminia.util.MatchDetailData;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.Configuration;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.view.ButtonBar;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.matchdata.MatchData;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MatchDetailActivity extends BaseArminiaUpActivity {

    /**
     * Child 1 is the header view, shown after a load succeeds with match details or after any
     * failed load.
     */
    private ViewAnimator mViewAnimator;
    private ButtonBar mButtonBar;

    private ViewPager mViewPager;
    private MatchDetailFragmentAdapter mDetailFragmentAdapter;
    private Configuration mConfig;
    private LiveMatch mLiveMatch;
    /**
     * Stays null until the first successful load; the getter hands out this same list, not a copy.
     */
    private List<MatchEvent> mMatchEvents;
    /**
     * Zero until the first successful load.
     */
    private int mMaxTime;

    public int getMaxTime() {
        return mMaxTime;
    }

    public List<MatchEvent> getMatchEvents() {
        return mMatchEvents;
    }

    /**
     * Maps a button id to a pager page; any id other than lineups, stats or highlights opens the
     * live page.
     */
    private ButtonBar.OnSelectedChangeListener mOnSelectedChangeListener = new ButtonBar.OnSelectedChangeListener() {
        @Override
        public void onSelectedChange(View view, int id) {
            int page = MatchDetailFragmentAdapter.POSITION_LIVE;
            if (id == R.id.lineups) {
                page = MatchDetailFragmentAdapter.POSITION_COMPOSITION;
            } else if (id == R.id.stats) {
                page = MatchDetailFragmentAdapter.POSITION_STATISTIC;
            } else if (id == R.id.highlights) {
                page = MatchDetailFragmentAdapter.POSITION_HIGHLIGHTS;
            }

            // Reselecting the tab already shown neither shows the banner nor moves the pager; the
            // switch skips the scroll animation.
            if (mViewPager.getCurrentItem() != page) {
                showBanner();
                mViewPager.setCurrentItem(page, false);
            }

        }
    };

    /**
     * Keeps the button bar in step with swipes; default sits before POSITION_LIVE, so any unknown
     * position selects the live button.
     */
    private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            int checkId;
            switch (position) {
                case MatchDetailFragmentAdapter.POSITION_HIGHLIGHTS:
                    checkId = R.id.highlights;
                    break;
                case MatchDetailFragmentAdapter.POSITION_COMPOSITION:
                    checkId = R.id.lineups;
                    break;
                case MatchDetailFragmentAdapter.POSITION_STATISTIC:
                    checkId = R.id.stats;
                    break;
                default:
                case MatchDetailFragmentAdapter.POSITION_LIVE:
                    checkId = R.id.live;
                    break;
            }

            mButtonBar.select(checkId);
        }
    };
    /**
     * Is -1 when the launching Intent has no match id.
     */
    private long matchId;
    private int mSeasonId;
    private Disposable disposable;
    public static final String EXTRA_MATCH_ID = "extra_match_id";
    public static final String EXTRA_SEASON_ID = "extra_season_id";
    public static final String EXTRA_TOURNAMENT_ID = "extra_tournament_id";
    /**
     * Sent after each successful load so listeners can pull the new events and max time from this
     * activity.
     */
    public static final String ACTION_EVENTS_ARE_UPDATED = "com.galvimex.EVENTS_ARE_UPDATED";
    private static final String EXTRA_MESSAGE = "extra_message";
    /**
     * An int flag; any value above zero counts as opened from a push and is tracked in analytics.
     */
    public static final String PARAM_IS_FROM_PUSH = "param_is_from_push";
    private int mTournamentId;
    private ClubTournament clubTournament;

    /**
     * Copies the id, season and tournament fields out of the Match so both overloads build the
     * same extras.
     */
    public static Intent getLaunchIntent(Context context, Match match, int isFromPush, String message) {
        return getLaunchIntent(context, match.match_id, match.seasonId, match.fk_tournament_id, isFromPush, message);
    }

    public static Intent getLaunchIntent(Context context, long matchId, int seasonId, int tournamentId, int isFromPush, String message) {
        return
                new Intent(context, MatchDetailActivity.class)
                        .putExtra(EXTRA_MATCH_ID, matchId)
                        .putExtra(EXTRA_SEASON_ID, seasonId)
                        .putExtra(PARAM_IS_FROM_PUSH, isFromPush)
                        .putExtra(EXTRA_MESSAGE, message)
                        .putExtra(EXTRA_TOURNAMENT_ID, tournamentId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without extras, the tournament defaults to 1 and the match and season ids to -1.
        mTournamentId = getIntent().getIntExtra(EXTRA_TOURNAMENT_ID, 1);
        matchId = getIntent().getLongExtra(EXTRA_MATCH_ID, -1);
        mSeasonId = getIntent().getIntExtra(EXTRA_SEASON_ID, -1);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Releases the current load's disposable along with the activity.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroy();
    }

    @Override
    void initViews() {
        // The base layout supplies the toolbar and main_container; the detail layout is then
        // inflated into that container and attached.
        setContentView(R.layout.activity_base_up);

        //noinspection ConstantConditions
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        ViewGroup viewContainer = findViewById(R.id.main_container);
        //noinspection ConstantConditions
        LayoutInflater.from(this).inflate(R.layout.activity_match_detail, viewContainer, true);

        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        // For match 42 with message "Goal", the event label is "Match 42: Goal".
        if (getIntent().getIntExtra(PARAM_IS_FROM_PUSH, 0) > 0) {
            FirebaseAnalyticsUtils.INSTANCE.trackEvent("App_opened_by_push", "Open_push",
                    String.format(Locale.GERMAN, "%s %s: %s", "Match", String.valueOf(matchId), message));
        }

        mViewAnimator = findViewById(R.id.view_animator);
        mViewPager = findViewById(R.id.view_pager);
        mButtonBar = findViewById(R.id.buttons);
        // Runs last because the load callbacks use the animator, pager and button bar found just
        // above.
        loadData();
    }

    private void loadData() {
        // Releases any earlier load first so that a refresh does not leave two requests writing
        // the same fields.
        SportfiveRxApplication.releaseDisposable(disposable);
        // zip emits only after both requests succeed; if either fails, onError runs and nothing is
        // stored.
        disposable = Single.zip(
                SportfiveApi.getMediaCenterApiManager().getEventsWithConfig(matchId),
                SportfiveApi.getMediaCenterApiManager().getMatchDetails(matchId),
                new BiFunction<MatchData, LiveMatch, MatchDetailData>() {
                    @Override
                    public MatchDetailData apply(MatchData matchData, LiveMatch liveMatch) throws Exception {
                        return new MatchDetailData(matchData, liveMatch);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<MatchDetailData>() {
                    @Override
                    public void onSuccess(MatchDetailData detailData) {
                        // Assigned even when null; the header and pager are then left alone and
                        // the animator keeps its current child, but events are still stored and
                        // broadcast.
                        mLiveMatch = detailData.getLiveMatch();

                        if (detailData.getLiveMatch() != null) {
                            initMatchView(findViewById(R.id.match_header), mLiveMatch);

                            mViewAnimator.setDisplayedChild(1);

                            initViewPager(mLiveMatch);
                        }

                        // filterEvents always returns a new list, so reversing it leaves the
                        // response's list untouched.
                        mMatchEvents = filterEvents(detailData.getMatchEvent());
                        Collections.reverse(mMatchEvents);
                        mMaxTime = detailData.getMaxEventTime();
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(ACTION_EVENTS_ARE_UPDATED));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loader gives way to the header, which keeps the previous data.
                        mViewAnimator.setDisplayedChild(1);
                    }
                });
    }

    /**
     * A null event list gives an empty list. The club id resource must parse as an int, or
     * parseInt throws.
     */
    private List<MatchEvent> filterEvents(List<MatchEvent> events) {
        List<MatchEvent> filteredEvents = new ArrayList<>();
        int clubId = Integer.parseInt(getString(R.string.club_id));
        if (events != null) {
            for (MatchEvent event : events) {
                if (checkEventByConfig(event, clubId)) {
                    filteredEvents.add(event);
                }
            }
        }
        return filteredEvents;
    }

    /**
     * A null event or event type is dropped. An event from another commenting club is dropped, and
     * a commentingClubId of zero or less skips that check. For goals, cards, substitutions and
     * timetable actions, the plain event is kept when its comment flag is off and the comment
     * event is kept when it is on, so only one of each pair shows. Unknown types are always kept.
     * mConfig is created here with its defaults and is not filled from the response.
     */
    private boolean checkEventByConfig(MatchEvent event, int clubId) {
        if (event == null || event.event_type == null) {
            return false;
        }
        if (mConfig == null) {
            mConfig = new Configuration();
        }

        if (event.commentingClubId > 0 && event.commentingClubId != clubId) {
            return false;
        }

        switch (event.event_type) {
            case "substitution_event":
                return !mConfig.isSubstitutionComments;
            case "card_event":
                return !mConfig.isCardComments;
            case "goal_event":
                return !mConfig.isGoalComments;
            case "timetable_action_event":
                return !mConfig.isTimetableComments;
            case "substitution_comment_event":
                return mConfig.isSubstitutionComments;
            case "card_comment_event":
                return mConfig.isCardComments;
            case "goal_comment_event":
                return mConfig.isGoalComments;
            case "timetable_action_comment_event":
                return mConfig.isTimetableComments;
            default:
                return true;
        }
    }

    /**
     * The first call creates the adapter, wires both listeners and selects the live tab; later
     * calls, such as a refresh, only pass the new data to the existing adapter.
     */
    private void initViewPager(LiveMatch liveMatch) {
        if (mDetailFragmentAdapter == null) {
            mDetailFragmentAdapter = new MatchDetailFragmentAdapter(getSupportFragmentManager(), liveMatch);
            mViewPager.setAdapter(mDetailFragmentAdapter);
            mViewPager.addOnPageChangeListener(mOnPageChangeListener);
            // An offscreen limit of COUNT keeps every page alive, so switching tabs does not
            // recreate fragments.
            mViewPager.setOffscreenPageLimit(MatchDetailFragmentAdapter.COUNT);
            mButtonBar.setOnSelectedChangeListener(mOnSelectedChangeListener);

            mButtonBar.select(R.id.live);

            // mLiveMatch was set just before this call, so it is the same match as liveMatch;
            // friendlies get a disabled stats button.
            mButtonBar.findViewById(R.id.stats).setEnabled(!AppHelper.isFriendly(mLiveMatch));

            mButtonBar.setVisibility(View.VISIBLE);
        } else {
            mDetailFragmentAdapter.setData(liveMatch);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            // The reload starts before sendRefresh is called.
            refresh();
            sendRefresh();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void refresh() {
        loadData();
    }

    /**
     * Fills the header from liveMatch, but the tournament name in the info line is read from
     * mLiveMatch.
     */
    private void initMatchView(View headerView, LiveMatch liveMatch) {
        Match match = liveMatch.match;

        final TextView score = headerView.findViewById(R.id.match_score);
        // With no score yet, a not-started text replaces the score pattern.
        if (match.hasScore()) {
            score.setText(
                    getString(R.string.score_pattern, match.homeTeam.score, match.awayTeam.score));
        } else {
            score.setText(R.string.score_match_not_started);
        }

        final ImageView homeTeamLogo = headerView.findViewById(R.id.home_team_icon);
        AppHelper.loadLogo(getApplicationContext(), homeTeamLogo, match.homeTeam);

        final ImageView awayTeamLogo = headerView.findViewById(R.id.away_team_icon);
        AppHelper.loadLogo(getApplicationContext(), awayTeamLogo, match.awayTeam);

        final TextView scoreHalf = headerView.findViewById(R.id.match_score_half);
        // A negative first-period score on either side hides the half-time line.
        if (match.homeTeam.scorePeriod1 >= 0 && match.awayTeam.scorePeriod1 >= 0) {
            scoreHalf.setText(
                    getString(R.string.score_pattern_half, match.homeTeam.scorePeriod1, match.awayTeam.scorePeriod1));
            scoreHalf.setVisibility(View.VISIBLE);
        } else {
            scoreHalf.setVisibility(View.GONE);
        }

        ((TextView) headerView.findViewById(R.id.home_team_name)).setText(match.homeTeam.name);
        ((TextView) headerView.findViewById(R.id.away_team_name)).setText(match.awayTeam.name);

        String matchDayName = AppHelper.getMatchDayName(getApplicationContext(), liveMatch.tournamentId, liveMatch.roundId);
        // A null match-day name becomes empty so the toUpperCase call below cannot fail on it.
        if (matchDayName == null) {
            matchDayName = "";
        }

        ((TextView) headerView.findViewById(R.id.match_info)).setText(
                String.format(Locale.GERMAN, "%s - %s - %s",
                        mLiveMatch.tournamentName != null ?
                                mLiveMatch.tournamentName.toUpperCase(Locale.GERMAN)
                                : "",
                        matchDayName.toUpperCase(Locale.GERMAN),
                        DateUtils.getMatchDate(match.match_date)));
    }

    @Override
    protected int getAdPageResourceId() {
        // The ad page depends on the tournament id from the Intent, which is 1 if none was passed.
        if (Match.isPokal(getApplicationContext(), mTournamentId)) {
            return R.string.ad_page_id_match_detail_cup;
        } else {
            return R.string.ad_page_id_match_detail_championship;
        }
    }
}
