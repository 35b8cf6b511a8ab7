/*
 * Shows one statistics table for a tournament, chosen by a StatisticsTypes value: scorers, goal
 * scorers or fair play. newInstance stores the type's ordinal and the tournament in the arguments,
 * onCreate reads them back, and onViewCreated inflates the matching header, builds the matching
 * adapter and requests a first page of 25 rows. The two player tables page further through a
 * shared listener that derives the next page from the adapter's item count, while the fair play
 * table comes in one request. Each response moves the view switcher off its loading child once
 * rows exist, and one disposable field holds whichever request is current.
 */
package com.galvimex.andarminia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.adapter.matchcenter.FairplayAdapter;
import com.galvimex.andarminia.adapter.matchcenter.GoalScorersLoaderAdapter;
import com.galvimex.andarminia.adapter.matchcenter.ScorersLoaderAdapter;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.statistic.Fairness;
import com.galvimex.andsportfive.bo.statistic.Goalscorer;
import com.galvimex.andsportfive.bo.statistic.Scorer;
import com.galvimex.andsportfive.bo.statistic.SeasonLinks;
import com.galvimex.andsportfive.data.RequestManagerHelper;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.fairplay.FairplayContainer;
import com.galvimex.sportfive.model.playerstats.PlayerStatsContainer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Locale;

public class StatisticsFragment extends NetcoDataFragment {

    public static final String PARAM_STAT_TYPE = "param_stat_type";
    public static final String PARAM_COMP_ID = "param_comp_id";
    public static final String BUNDLE_EXTRA_IS_CREATION = "is_creationg";

    public static final String STATISTICS_TYPE_EXTRA = "RankingTypeExtra";

    protected ClubTournament mComp;
    protected StatisticsTypes statisticsType;

    /**
     * Each constant also carries a url set from SeasonLinks; enum constants are single shared
     * instances, so a url set through one fragment is seen by every other user of that constant.
     */
    public enum StatisticsTypes {
        GOALSCORERS, SCORERS, FAIRPLAY;

        private String url;

        public String getUrl() {
            return url;
        }

        /**
         * Copies the season link that matches this constant; the switch covers all three
         * constants.
         */
        public void setUrl(SeasonLinks seasonLinks) {
            switch (this) {
            case FAIRPLAY:
                url = seasonLinks.season_fairness_link;
                break;
            case GOALSCORERS:
                url = seasonLinks.season_goalgetter_link;
                break;
            case SCORERS:
                url = seasonLinks.season_scorer_link;
                break;
            }
        }
    }

    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    protected ViewSwitcher loader;

    private Disposable disposable;

    @Override
    public void onDestroy() {
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroy();
    }

    public static StatisticsFragment newInstance(StatisticsTypes statisticsType, ClubTournament comp) {
        StatisticsFragment fragment = new StatisticsFragment();
        Bundle bundle = new Bundle();
        // The type travels as its ordinal, so the values() lookup in onCreate depends on the
        // declaration order of StatisticsTypes when arguments are restored.
        bundle.putInt(STATISTICS_TYPE_EXTRA, statisticsType.ordinal());
        bundle.putParcelable(PARAM_COMP_ID, comp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mComp = getArguments().getParcelable(PARAM_COMP_ID);
        statisticsType = StatisticsTypes.values()[getArguments().getInt(STATISTICS_TYPE_EXTRA)];
    }

    @Override
    public void refresh() {
        // Shows the loader, flags the shared stats bundle and loads the first page again.
        loader.setDisplayedChild(0);
        RequestManagerHelper.getStatsBundle(mComp.tournamentId).putBoolean("force_refresh", true);
        // Page 1 makes the callbacks call setData, so the refreshed rows replace the list instead
        // of being appended.
        loadData(1, 25);
    }

    /**
     * 0 stands for no header, and onViewCreated inflates only for a positive id; each of the three
     * constants has its own layout.
     */
    private int getHeaderLayoutId() {
        switch (statisticsType) {
        case GOALSCORERS:
            return R.layout.stat_title_bar_goal_scorer;
        case SCORERS:
            return R.layout.stat_title_bar_scorer;
        case FAIRPLAY:
            return R.layout.stat_title_bar_fairplay;
        }
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loader = (ViewSwitcher)view.findViewById(R.id.loader);
        if (getHeaderLayoutId() > 0) {
            ViewGroup headerContainer = (ViewGroup)view.findViewById(R.id.header_container);
            // attachToRoot true adds the inflated header straight into the container.
            LayoutInflater.from(getContext()).inflate(getHeaderLayoutId(), headerContainer, true);
        }
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = getAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The first page always asks for 25 rows; later pages take their size from the adapter in
        // the pagination listener.
        loadData(1, 25);
        // Tracked once per view creation, with the path built by getScreen.
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), getScreen());
    }

    /**
     * One branch per type, each replacing the held disposable; page and perPage only reach the two
     * player requests, and the fair play request takes just the tournament id.
     */
    private void loadData(int page, int perPage) {
        switch (statisticsType) {
        case SCORERS:
            SportfiveRxApplication.releaseDisposable(disposable);
            disposable = SportfiveApi.getMediaCenterApiManager().getPlayerScorers(mComp.tournamentId, page, perPage)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<PlayerStatsContainer>() {
                        @Override
                        public void onSuccess(PlayerStatsContainer result) {
                            // page is captured by the observer: page 1 replaces the rows, any
                            // later page appends to them.
                            if (page == 1) {
                                ((ScorersLoaderAdapter)mAdapter).setData(result.getSquadList());
                            } else {
                                ((ScorersLoaderAdapter)mAdapter).addData(result.getSquadList());
                            }
                            // The loader stays on its first child when the list is null or empty.
                            // An error only leaves it and lets the last row ask for the page again;
                            // the list keeps what it had.
                            if (result.getSquadList() != null && !result.getSquadList().isEmpty()) {
                                loader.setDisplayedChild(1);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loader.setDisplayedChild(1);
                            ((BaseAdapterWithLoader)mAdapter).stopLoading();
                        }
                    });
            break;
        case GOALSCORERS:
            SportfiveRxApplication.releaseDisposable(disposable);
            disposable = SportfiveApi.getMediaCenterApiManager().getPlayerGoals(mComp.tournamentId, page, perPage)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<PlayerStatsContainer>() {
                        @Override
                        public void onSuccess(PlayerStatsContainer result) {
                            // Same paging rule as the scorers branch: page 1 replaces, later pages
                            // append.
                            if (page == 1) {
                                ((GoalScorersLoaderAdapter)mAdapter).setData(result.getSquadList());
                            } else {
                                ((GoalScorersLoaderAdapter)mAdapter).addData(result.getSquadList());
                            }
                            // Same loader rule as above: only a non-empty list leaves the loading
                            // child.
                            if (result.getSquadList() != null && result.getSquadList().size() > 0) {
                                loader.setDisplayedChild(1);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loader.setDisplayedChild(1);
                            ((BaseAdapterWithLoader)mAdapter).stopLoading();
                        }
                    });
            break;
        // Fair play has no paging: each response replaces the whole list, and its error path has
        // no loading row to stop.
        case FAIRPLAY:
            SportfiveRxApplication.releaseDisposable(disposable);
            disposable = SportfiveApi.getMediaCenterApiManager().getFairplay(mComp.tournamentId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<FairplayContainer>() {
                        @Override
                        public void onSuccess(FairplayContainer result) {
                            ((FairplayAdapter)mAdapter).setData(result.getRankingModelList());
                            if (result.getRankingModelList() != null && result.getRankingModelList().size() > 0) {
                                loader.setDisplayedChild(1);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loader.setDisplayedChild(1);
                        }
                    });
            break;
        }
    }

    /**
     * Builds the adapter matching statisticsType; the trailing null is never reached for the three
     * constants.
     */
    public RecyclerView.Adapter getAdapter() {
        switch (statisticsType) {
        case GOALSCORERS:
            return getGoalScorerAdapter(getApplicationContext());
        case SCORERS:
            return getNewScorerAdapter(getApplicationContext());
        case FAIRPLAY:
            return getNewFairPlayAdapter(getApplicationContext());
        }
        return null;
    }


    /**
     * Attached only to the scorer and goal scorer adapters; the fair play adapter gets no
     * pagination listener.
     */
    private BaseAdapterWithLoader.OnPaginationListener mOnPaginationListener = new BaseAdapterWithLoader.OnPaginationListener() {
        @Override
        public void onPagination() {
            // The cast treats the current adapter as a BaseAdapterWithLoader, as the error
            // callbacks also do.
            BaseAdapterWithLoader adapter = (BaseAdapterWithLoader)mRecyclerView.getAdapter();
            int perPageCount = adapter.getItemsPerPageCount();
            int itemCount = adapter.getItemCount();
            // Next page from the full pages already shown: with 25 per page, 25 items give page 2
            // and 50 give page 3. perPageCount must be above zero, or the division throws
            // ArithmeticException.
            int page = itemCount / perPageCount + 1;
            loadData(page, perPageCount);
        }
    };

    protected ScorersLoaderAdapter getNewScorerAdapter(Context context) {
        ScorersLoaderAdapter adapter = new ScorersLoaderAdapter(context);
        adapter.setPaginationListener(mOnPaginationListener);
        return adapter;
    }

    protected GoalScorersLoaderAdapter getGoalScorerAdapter(Context context) {
        GoalScorersLoaderAdapter adapter = new GoalScorersLoaderAdapter(context);
        adapter.setPaginationListener(mOnPaginationListener);
        return adapter;
    }

    protected FairplayAdapter getNewFairPlayAdapter(Context context) {
        return new FairplayAdapter(context);
    }

    private int getButeurSelectedItem(ArrayList<Goalscorer> items) {
        if (items == null || items.size() == 0) {
            return -1;
        }
        long id = Long.parseLong(getResources().getString(R.string.club_id));
        for (int i = 0; i < items.size(); ++i) {
            Goalscorer item = items.get(i);
            if (item.team_id == id) {
                return i;
            }
        }
        return -1;
    }

    private int getScorerSelectedItem(ArrayList<Scorer> items) {
        if (items == null || items.size() == 0) {
            return -1;
        }
        long id = Long.parseLong(getResources().getString(R.string.club_id));
        for (int i = 0; i < items.size(); ++i) {
            Scorer item = items.get(i);
            if (item.team_id == id) {
                return i;
            }
        }
        return -1;
    }

    private int getFairplaySelectedItem(ArrayList<Fairness> items) {
        if (items == null || items.size() == 0) {
            return -1;
        }
        long id = Long.parseLong(getResources().getString(R.string.club_id));
        for (int i = 0; i < items.size(); ++i) {
            Fairness item = items.get(i);
            if (item.id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the analytics path from the tournament name; for a tournament named X, fair play
     * gives /matchcenter/X/statistik/fairness.
     */
    public String getScreen() {
        switch (statisticsType) {
        case FAIRPLAY:
            return String.format(Locale.ENGLISH, "/matchcenter/%s/statistik/%s", mComp.tournamentName, "fairness");
        case SCORERS:
            return String.format(Locale.ENGLISH, "/matchcenter/%s/statistik/%s", mComp.tournamentName, "scorer");
        case GOALSCORERS:
            // Goal scorers get a different last segment when this tournament's id equals the id of
            // the stored cup tournament.
            if (mComp.tournamentId == PreferenceUtils.getClubTournament(ClubTournament.Type.DFB_POKAL).tournamentId) {
                return String.format(Locale.ENGLISH, "/matchcenter/%s/statistik/%s", mComp.tournamentName, "torschützen");
            } else {
                return String.format(Locale.ENGLISH, "/matchcenter/%s/statistik/%s", mComp.tournamentName, "spieler");
            }
        default:
            return null;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_statistics;
    }
}
