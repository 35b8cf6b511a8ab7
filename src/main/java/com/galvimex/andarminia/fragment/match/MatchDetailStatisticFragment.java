/*
 * Shows a live side-by-side comparison of the home and away team statistics for one match, grouped
 * into five expandable sections. refresh starts a stream that requests the statistics at once and
 * again every 30 seconds, on the main thread. The first usable response builds a StatsAdapter and
 * expands all groups, and later responses only replace its two team models. StatsAdapter maps each
 * group and child position to one statistic and fills a recycled row through ViewHolder, showing
 * both values and a bar for the home team's share. The stream is released before each new refresh
 * and when the view is destroyed.
 */
package com.galvimex.andarminia.fragment.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andarminia.R;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsContainer;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Polling state lives in disposable; the view fields are reassigned each time a view is created,
 * and the match is read once from the arguments.
 */
public class MatchDetailStatisticFragment extends NetcoDataFragment {
    /**
     * Argument key under which the whole LiveMatch parcelable is stored, not just its id.
     */
    public static final String PARAM_MATCH_ID = "param_match_id";

    private ViewSwitcher mViewSwitcher;
    private ExpandableListView mListView;
    private StatsAdapter mAdapter;

    /**
     * Kept so getScreen can look up the tournament; mMatchId is the value passed to the statistics
     * request.
     */
    private LiveMatch mMatch;
    private Disposable disposable;
    private long mMatchId;

    /**
     * LiveMatch must be Parcelable because it travels inside the argument bundle, which lets the
     * system recreate the fragment with the same match.
     */
    public static MatchDetailStatisticFragment newInstance(LiveMatch match) {
        final MatchDetailStatisticFragment fragment = new MatchDetailStatisticFragment();

        final Bundle args = new Bundle();
        args.putParcelable(PARAM_MATCH_ID, match);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments built only through newInstance always carry the match; without that argument
        // the following dereference of mMatch would fail.
        final Bundle arguments = getArguments();
        mMatch = arguments.getParcelable(PARAM_MATCH_ID);
        mMatchId = mMatch.matchId;
    }

    /**
     * Views are looked up before refresh because the stream's callbacks write to mListView and
     * mViewSwitcher.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewSwitcher = (ViewSwitcher) view.findViewById(R.id.view_switcher);
        mListView = (ExpandableListView) view.findViewById(R.id.expandable_list_view);
        refresh();

        // Reports the screen path built by getScreen each time a view is created.
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), getScreen());
    }

    /**
     * Safe to call repeatedly: the earlier subscription is released before a new one replaces it,
     * so pollers never stack up.
     */
    @Override
    public void refresh() {
        SportfiveRxApplication.releaseDisposable(disposable);
        // A failed request is turned into an empty container, so the error never reaches the
        // interval stream and polling continues after network failures.
        Observable<MatchStatisticsContainer> stats = SportfiveApi.getMediaCenterApiManager()
                .getMatchStatistics(mMatchId)
                .onErrorResumeNext(Single.just(new MatchStatisticsContainer()))
                .toObservable();
        // The first tick fires immediately (initial delay 0), then every 30 seconds. Each tick
        // resubscribes to the same stats chain; switchMap drops a still-running request when the
        // next tick arrives, so a slow response cannot overwrite a newer one.
        disposable = Observable.interval(0, 30, TimeUnit.SECONDS)
                .switchMap(new Function<Long, ObservableSource<MatchStatisticsContainer>>() {
                    @Override
                    public ObservableSource<MatchStatisticsContainer> apply(Long tick) throws Exception {
                        return stats;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MatchStatisticsContainer>() {
                    @Override
                    public void onNext(MatchStatisticsContainer matchStatisticsContainer) {
                        // Index 0 is treated as the home team and index 1 as the away team, so at
                        // least two entries are needed. The empty fallback container fails this
                        // check and leaves the current rows as they are.
                        if (matchStatisticsContainer.getRankingModelList().size() > 1) {
                            // The adapter is built and its groups expanded only on the first
                            // usable response for each view. Later polls only swap the data, so
                            // groups the user collapsed stay collapsed.
                            if (mListView.getExpandableListAdapter() == null) {
                                mAdapter = new StatsAdapter(matchStatisticsContainer.getRankingModelList());
                                mListView.setAdapter(mAdapter);
                                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                                    mListView.expandGroup(i);
                                }
                            } else {
                                mAdapter.setData(matchStatisticsContainer.getRankingModelList());
                            }
                        }
                        // Switches to the second child after any response, including the fallback,
                        // so the loading state ends even if no statistics arrived.
                        mViewSwitcher.setDisplayedChild(1);
                    }

                    // Errors from the request are already replaced upstream, so nothing is
                    // expected here.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Stops polling before the views go away, so onNext cannot touch views from a destroyed
     * layout.
     */
    @Override
    public void onDestroyView() {
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }

    /**
     * Builds an analytics path of the form /matchcenter/<tournament name>/statistik.
     * Locale.ENGLISH keeps the formatting independent of the device language.
     */
    public String getScreen() {
        final ClubTournament clubTournament = PreferenceUtils.getClubTournament(mMatch.tournamentId);
        return String.format(Locale.ENGLISH, "/matchcenter/%s/%s", clubTournament.tournamentName, "statistik");
    }

    /**
     * Expandable list over two fixed team models. Group and child positions are plain constants,
     * so each group's child count must match the cases handled in getChildView.
     */
    private static class StatsAdapter extends BaseExpandableListAdapter {

        /**
         * Equals the number of POSITION_HEADER_ constants, which run from 0 to 4.
         */
        public static final int GROUP_COUNT = 5;

        public static final int POSITION_HEADER_GENERAL = 0;
        public static final int POSITION_HEADER_OFFENSIVE = 1;
        public static final int POSITION_HEADER_DEFENSIVE = 2;
        public static final int POSITION_HEADER_DISCIPLINE = 3;
        public static final int POSITION_HEADER_PASSING = 4;
        /**
         * Child positions restart at 0 within each group. Each *_COUNT constant is one past the
         * last position of its group and is what getChildrenCount returns.
         */
        private static final int POSITION_GENERAL_CORNERS = 0;
        private static final int POSITION_GENERAL_DUELS_WON = 1;
        private static final int POSITION_GENERAL_OFFSIDES = 2;
        private static final int POSITION_GENERAL_POSSESSION = 3;
        private static final int POSITION_GENERAL_COUNT = 4;
        private static final int POSITION_OFFENSIVE_SHOTS = 0;
        private static final int POSITION_OFFENSIVE_SHOTS_ON_GOAL = 1;
        private static final int POSITION_OFFENSIVE_WOODWORK_HITS = 2;
        private static final int POSITION_OFFENSIVE_COUNT = 3;
        private static final int POSITION_DEFENSIVE_BALLS_WON = 0;
        private static final int POSITION_DEFENSIVE_DUELS = 1;
        private static final int POSITION_DEFENSIVE_COUNT = 2;
        private static final int POSITION_DISCIPLINE_FOULS = 0;
        private static final int POSITION_DISCIPLINE_YELLOW_CARDS = 1;
        private static final int POSITION_DISCIPLINE_YELLOW_RED_CARDS = 2;
        private static final int POSITION_DISCIPLINE_RED_CARDS = 3;
        private static final int POSITION_DISCIPLINE_COUNT = 4;
        private static final int POSITION_PASSING_PASSES = 0;
        private static final int POSITION_PASSING_CROSSES = 1;
        private static final int POSITION_PASSING_ACCURACY_PASSES = 2;
        private static final int POSITION_PASSING_ACCURACY_PASSES_OWN_HALF = 3;
        private static final int POSITION_PASSING_ACCURACY_PASSES_OPPONENT_HALF = 4;
        private static final int POSITION_PASSING_COUNT = 5;

        /**
         * Bar values are computed on a 0 to 100 scale, where 50 means an even split.
         */
        private static final int MAX_PROGRESS = 100;

        /**
         * Replaced as a pair by setData; every child row reads one getter from each.
         */
        private MatchStatisticsModel homeStats;
        private MatchStatisticsModel awayStats;

        public StatsAdapter(List<MatchStatisticsModel> teamStats) {
            setData(teamStats);
        }

        /**
         * Expects at least two entries, with home first, and ignores any beyond the second;
         * refresh checks the size before calling. notifyDataSetChanged redraws visible rows
         * without changing which groups are expanded.
         */
        public void setData(List<MatchStatisticsModel> teamStats) {
            homeStats = teamStats.get(0);
            awayStats = teamStats.get(1);
            notifyDataSetChanged();
        }

        @Override public int getGroupCount() {
            return GROUP_COUNT;
        }

        /**
         * Unknown group positions report no children.
         */
        @Override public int getChildrenCount(int groupPosition) {
            switch (groupPosition) {
                case POSITION_HEADER_GENERAL:
                    return POSITION_GENERAL_COUNT;
                case POSITION_HEADER_OFFENSIVE:
                    return POSITION_OFFENSIVE_COUNT;
                case POSITION_HEADER_DEFENSIVE:
                    return POSITION_DEFENSIVE_COUNT;
                case POSITION_HEADER_DISCIPLINE:
                    return POSITION_DISCIPLINE_COUNT;
                case POSITION_HEADER_PASSING:
                    return POSITION_PASSING_COUNT;
                default:
                    return 0;
            }
        }

        /**
         * Rows are built from position alone, so no group or child objects or ids are exposed.
         */
        @Override public Object getGroup(int groupPosition) {
            return null;
        }

        @Override public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * Ids are all 0, so the list cannot track rows by id across data changes.
         */
        @Override public boolean hasStableIds() {
            return false;
        }

        /**
         * Recycled header views are reused as they are. The title is set only for known groups,
         * and the arrow icon follows the current expanded state.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_stats_header, parent, false);
            }
            int nameResId = 0;
            switch (groupPosition) {
                case POSITION_HEADER_GENERAL:
                    nameResId = R.string.live_stats_general;
                    break;
                case POSITION_HEADER_OFFENSIVE:
                    nameResId = R.string.live_stats_offensive;
                    break;
                case POSITION_HEADER_DEFENSIVE:
                    nameResId = R.string.live_stats_defensive;
                    break;
                case POSITION_HEADER_DISCIPLINE:
                    nameResId = R.string.live_stats_discipline;
                    break;
                case POSITION_HEADER_PASSING:
                    nameResId = R.string.live_stats_passing;
                    break;
            }
            if (nameResId > 0) {
                ((TextView) convertView.findViewById(R.id.stats_header)).setText(nameResId);
            }
            ((ImageView) convertView.findViewById(R.id.expand_icon)).setImageResource(isExpanded ? R.drawable.match_detail_stats_arrow_collapse : R.drawable.match_detail_stats_arrow_expand);
            return convertView;
        }

        /**
         * Rows are display-only and cannot be selected.
         */
        @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * A row view is inflated and paired with a ViewHolder only when no recycled view is
         * supplied. Otherwise the holder from the tag is reused and every field is overwritten by
         * fillData or fillDataInPercent.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_stats, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            // The inner switches use the same positions as the *_COUNT constants, so the order of
            // the cases here does not affect which row shows which statistic.
            switch (groupPosition) {
                case POSITION_HEADER_OFFENSIVE:
                    switch (childPosition) {
                        case POSITION_OFFENSIVE_SHOTS:
                            fillData(holder, homeStats.getShots(), awayStats.getShots(), R.string.stat_shots);
                            break;
                        case POSITION_OFFENSIVE_SHOTS_ON_GOAL:
                            fillData(holder, homeStats.getShotsOnGoal(), awayStats.getShotsOnGoal(), R.string.stat_shots_on_goal);
                            break;
                        case POSITION_OFFENSIVE_WOODWORK_HITS:
                            fillData(holder, homeStats.getWoodworkHits(), awayStats.getWoodworkHits(), R.string.stat_woodwork_hits);
                            break;
                    }
                    break;
                case POSITION_HEADER_DEFENSIVE:
                    switch (childPosition) {
                        case POSITION_DEFENSIVE_BALLS_WON:
                            fillData(holder, homeStats.getBallRecovery(), awayStats.getBallRecovery(), R.string.stat_balls_won);
                            break;
                        case POSITION_DEFENSIVE_DUELS:
                            fillData(holder, homeStats.getDuelsWon(), awayStats.getDuelsWon(), R.string.stat_duels);
                            break;
                    }
                    break;
                case POSITION_HEADER_DISCIPLINE:
                    switch (childPosition) {
                        case POSITION_DISCIPLINE_FOULS:
                            fillData(holder, homeStats.getFouls(), awayStats.getFouls(), R.string.stat_fouls);
                            break;
                        case POSITION_DISCIPLINE_YELLOW_CARDS:
                            fillData(holder, homeStats.getYellow(), awayStats.getYellow(), R.string.stat_yellow_cards);
                            break;
                        case POSITION_DISCIPLINE_YELLOW_RED_CARDS:
                            fillData(holder, homeStats.getYellowRed(), awayStats.getYellowRed(), R.string.stat_yellow_red_cards);
                            break;
                        case POSITION_DISCIPLINE_RED_CARDS:
                            fillData(holder, homeStats.getRed(), awayStats.getRed(), R.string.stat_red_cards);
                            break;
                    }
                    break;
                case POSITION_HEADER_PASSING:
                    switch (childPosition) {
                        case POSITION_PASSING_PASSES:
                            fillData(holder, homeStats.getPasses(), awayStats.getPasses(), R.string.stat_passes);
                            break;
                        case POSITION_PASSING_CROSSES:
                            fillData(holder, homeStats.getCrosses(), awayStats.getCrosses(), R.string.stat_crosses);
                            break;
                        case POSITION_PASSING_ACCURACY_PASSES:
                            fillDataInPercent(holder, homeStats.getAccuracyPasses(), awayStats.getAccuracyPasses(), R.string.stat_accuracy_passes);
                            break;
                        case POSITION_PASSING_ACCURACY_PASSES_OWN_HALF:
                            fillDataInPercent(holder, homeStats.getAccuracyPassesBack(), awayStats.getAccuracyPassesBack(), R.string.stat_accuracy_passes_own_half);
                            break;
                        case POSITION_PASSING_ACCURACY_PASSES_OPPONENT_HALF:
                            fillDataInPercent(holder, homeStats.getAccuracyPassesFwd(), awayStats.getAccuracyPassesFwd(), R.string.stat_accuracy_passes_opponent_half);
                            break;
                    }
                    break;
                // In this group, rows 1 and 3 are shown as percentages and rows 0 and 2 as counts.
                case POSITION_HEADER_GENERAL:
                    switch (childPosition) {
                        case POSITION_GENERAL_POSSESSION:
                            fillDataInPercent(holder, homeStats.getPossession(), awayStats.getPossession(), R.string.stat_possession);
                            break;
                        case POSITION_GENERAL_OFFSIDES:
                            fillData(holder, homeStats.getOffsides(), awayStats.getOffsides(), R.string.stat_offsides);
                            break;
                        // Reads the same getter as the defensive duels row, but shows it as a
                        // percentage with a rounded bar split.
                        case POSITION_GENERAL_DUELS_WON:
                            fillDataInPercent(holder, homeStats.getDuelsWon(), awayStats.getDuelsWon(), R.string.stat_duels_won);
                            break;
                        case POSITION_GENERAL_CORNERS:
                            fillData(holder, homeStats.getCorners(), awayStats.getCorners(), R.string.stat_corners);
                            break;
                    }
                    break;
            }
            return convertView;
        }

        /**
         * Negative values are shown and counted as 0. GERMAN formatting uses a comma as the
         * decimal separator, so 62.4 is shown as 62,4%. The bar uses rounding: 62.4 vs 37.6 gives
         * round(100 * 62.4 / 100) = 62, and 0 vs 0 gives 50.
         */
        private void fillDataInPercent(ViewHolder holder, double team1Stats, double team2Stats, int title) {
            if (team1Stats < 0) {
                team1Stats = 0;
            }
            if (team2Stats < 0) {
                team2Stats = 0;
            }
            holder.team1Stats.setText(String.format(Locale.GERMAN, "%.1f", team1Stats) + "%");
            holder.team2Stats.setText(String.format(Locale.GERMAN, "%.1f", team2Stats) + "%");
            final double sumOfStats = team2Stats + team1Stats;
            final int progress = (sumOfStats > 0) ? (int) Math.round(MAX_PROGRESS * team1Stats / sumOfStats) : MAX_PROGRESS / 2;
            holder.progress.setProgress(progress);
            holder.title.setText(title);
        }

        /**
         * Shows raw counts and gives the home team a truncated share. For example, 3 vs 1 gives
         * (int)(100 * 3 / 4) = 75, and 2 vs 1 gives 66 where fillDataInPercent would round to 67.
         * A zero sum shows the bar at 50.
         */
        private void fillData(ViewHolder holder, int team1Stats, int team2Stats, int title) {
            holder.team1Stats.setText(String.valueOf(team1Stats));
            holder.team2Stats.setText(String.valueOf(team2Stats));
            final int sumOfStats = team2Stats + team1Stats;
            final int progress = (sumOfStats != 0) ? (int) (MAX_PROGRESS * (double) team1Stats / sumOfStats) : MAX_PROGRESS / 2;
            holder.progress.setProgress(progress);
            holder.title.setText(title);
        }
    }

    /**
     * Holds the four row views found once at inflation, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public final ProgressBar progress;
        public final TextView team1Stats;
        public final TextView team2Stats;
        public final TextView title;

        public ViewHolder(View convertView) {
            progress = (ProgressBar) convertView.findViewById(R.id.progress);
            team1Stats = (TextView) convertView.findViewById(R.id.team1_stat);
            team2Stats = (TextView) convertView.findViewById(R.id.team2_stat);
            title = (TextView) convertView.findViewById(R.id.title);
        }
    }

    /**
     * Layout resource for the fragment's view, which must contain the view_switcher and
     * expandable_list_view ids used in onViewCreated.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_detail_statistic;
    }
}
