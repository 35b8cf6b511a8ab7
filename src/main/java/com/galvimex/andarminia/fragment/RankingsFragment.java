/*
 * Shows a league table in an expandable list in one of three views: the full table, a home table
 * sorted by home points, or an away table sorted by away points. The type, and usually the rows,
 * arrive as fragment arguments from newInstance; only a fragment without arguments fetches the
 * table for the stored championship through loadData. Both paths end in updateListData, which
 * picks the title bar and adapter, sorts when needed and shows the content. The group-expand
 * listener keeps at most one row open.
 */
package com.galvimex.andarminia.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.adapter.GeneralRankingsAdapter;
import com.galvimex.andarminia.adapter.InOutRankingsAdapter;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.ranking.RankingContainer;
import com.galvimex.sportfive.model.ranking.RankingModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RankingsFragment extends NetcoDataFragment implements
        AdapterView.OnItemClickListener {

    /**
     * Argument keys: the type is stored as its enum ordinal and the rows as a parcelable list.
     */
    public static final String RANKING_TYPE_EXTRA = "RankingTypeExtra";
    public static final String RANKING_LIST_EXTRA = "RankingsListExtra";

    public enum RANKING_TYPES {
        RANKING_HOME,
        RANKING_AWAY,
        RANKING_ALL
    }

    /**
     * Read from preferences in onCreate; loadData requests nothing while it is null or its
     * tournament id is negative.
     */
    private ClubTournament mClubTournament;
    protected ViewSwitcher titleBarSwitcher;
    protected ExpandableListView list;
    protected ViewSwitcher loader;
    /**
     * Held on the fragment instance, so when the view is recreated the rows already held are shown
     * again without a new load.
     */
    protected List<RankingModel> rankings;
    protected RANKING_TYPES rankingType;
    /**
     * The group last opened through the expand listener; -1 before any group is opened.
     */
    protected int expandedPosition = -1;

    private Disposable disposable;

    public RankingsFragment() {

    }

    public static RankingsFragment newInstance(RANKING_TYPES type,
                                               List<RankingModel> rankings) {
        RankingsFragment fragment = new RankingsFragment();
        Bundle bundle = new Bundle();
        // The ordinal is turned back into the enum in onCreate, so reordering the enum constants
        // changes which type a stored value means.
        bundle.putInt(RANKING_TYPE_EXTRA, type.ordinal());
        // The rows are copied into a new ArrayList for the bundle, so rankings must not be null.
        bundle.putParcelableArrayList(RANKING_LIST_EXTRA,
                new ArrayList<Parcelable>(rankings));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClubTournament = PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP);
        // Without arguments, or without the type, it is 0. An index outside 0..2 throws
        // ArrayIndexOutOfBoundsException.
        rankingType = RANKING_TYPES.values()[getArguments() != null ? getArguments().getInt(RANKING_TYPE_EXTRA, 0) : 0];
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        titleBarSwitcher = (ViewSwitcher) rootView.findViewById(R.id.titleBar_switcher);
        list = (ExpandableListView) rootView.findViewById(R.id.expandable_list_view);
        list.setOnItemClickListener(this);
        list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int position) {
                // With no rows there is nothing to collapse.
                if (rankings == null) {
                    return;
                }
                // This check is needed because expandGroup below calls this listener again for the
                // same position; without it the listener would keep collapsing and re-expanding.
                if (position == expandedPosition) {
                    return;
                }

                // keep only one group expanded at a time
                for (int i = 0; i < rankings.size(); i++) {
                    list.collapseGroup(i);
                }

                // Set before expandGroup so that the nested callback it triggers sees a match and
                // returns at once.
                expandedPosition = position;
                list.expandGroup(position);
            }
        });
        loader = (ViewSwitcher) rootView.findViewById(R.id.loader);

        if (getArguments() != null) {
            // Rows already held, for example after the view was recreated, take priority over the
            // arguments.
            if (rankings == null) {
                ArrayList<Parcelable> rankingList = getArguments().getParcelableArrayList(RANKING_LIST_EXTRA);
                if (rankingList != null) {
                    // clone gives a shallow copy of the ArrayList, so the sorting in
                    // updateListData reorders the copy and not the list stored in the arguments.
                    rankings = (List<RankingModel>) rankingList.clone();
                }
            }
            // With arguments present, no network request is made even if they carried no list; the
            // rows then stay null.
            updateListData();
        } else {
            if (rankings == null) {
                // Without arguments or rows, the table is fetched; refresh also shows the loader
                // first.
                refresh();
            } else {
                updateListData();
            }
        }
        // getScreen gives null when the stored championship has no name, and that value is passed
        // on as is.
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), getScreen());
    }


    @Override
    public void refresh() {
        // loader is null when refresh runs before onViewCreated; the request is made anyway.
        if (loader != null) {
            loader.setDisplayedChild(0);
        }
        loadData();
    }

    private void loadData() {

        SportfiveRxApplication.releaseDisposable(disposable);

        // Nothing is requested without a stored championship or with a negative id, and the loader
        // keeps the child it shows.
        if (mClubTournament != null && mClubTournament.tournamentId >= 0) {

            disposable = SportfiveApi
                    .getMediaCenterApiManager()
                    .getRanking(mClubTournament.tournamentId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<RankingContainer>() {

                        @Override
                        public void onSuccess(RankingContainer result) {
                            // The response replaces the rows held so far; updateListData sorts
                            // them for the home and away views.
                            rankings = result.getRankingModelList();
                            updateListData();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors only leave the loading child; the list keeps what it had.
                            loader.setDisplayedChild(1);
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        // The request is released with the views it fills; onViewCreated loads again if nothing
        // is held.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }

    private void updateListData() {
        // Title child 1 belongs to the full table and child 0 to the home and away tables, which
        // also clear their inout_title text.
        switch (rankingType) {
            case RANKING_ALL:
                titleBarSwitcher.setDisplayedChild(1);
                list.setAdapter(new GeneralRankingsAdapter(getApplicationContext(),
                        rankings));
                break;
            case RANKING_AWAY: {
                titleBarSwitcher.setDisplayedChild(0);
                if (rankings != null) {
                    // Sorted in place on the held list before the adapter is built, so the adapter
                    // sees rows ordered by away points, highest first.
                    Collections.sort(rankings,
                            new RankingComparator(RANKING_TYPES.RANKING_AWAY));
                }
                TextView inOutTitle = (TextView) titleBarSwitcher.getCurrentView()
                        .findViewById(R.id.inout_title);
                inOutTitle.setText("");
                list.setAdapter(new InOutRankingsAdapter(getApplicationContext(),
                        rankings, rankingType));
                break;
            }
            case RANKING_HOME: {
                titleBarSwitcher.setDisplayedChild(0);
                if (rankings != null) {
                    Collections.sort(rankings,
                            new RankingComparator(RANKING_TYPES.RANKING_HOME));
                }
                TextView inOutTitle = (TextView) titleBarSwitcher.getCurrentView()
                        .findViewById(R.id.inout_title);
                inOutTitle.setText("");
                list.setAdapter(new InOutRankingsAdapter(getApplicationContext(),
                        rankings, rankingType));
                break;
            }
        }

        // The position of this club in the table, or -1 when it is absent; the loader switches to
        // the content child in either case.
        final int position = getRankingSelectedItem(rankings);
        loader.setDisplayedChild(1);
        if (position > -1) {
            loader.postDelayed(new Runnable() {

                @Override
                public void run() {
                }
            }, 100);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * Orders rows by home or away points in descending order. Equal points, and any other type,
     * compare as 0, and because Collections.sort is stable those rows keep the order they arrived
     * in. Example: home points 30 and 24 give -1, so the 30-point row comes first.
     */
    protected class RankingComparator implements Comparator<RankingModel> {
        RANKING_TYPES mRankingType;

        public RankingComparator(RANKING_TYPES type) {
            mRankingType = type;
        }

        @Override
        public int compare(RankingModel rank1, RankingModel rank2) {
            if (mRankingType == RANKING_TYPES.RANKING_HOME) {
                if (rank1.getHomePoints() < rank2.getHomePoints()) {
                    return 1;
                } else if (rank1.getHomePoints() > rank2.getHomePoints()) {
                    return -1;
                }
            } else if (mRankingType == RANKING_TYPES.RANKING_AWAY) {
                if (rank1.getAwayPoints() < rank2.getAwayPoints()) {
                    return 1;
                } else if (rank1.getAwayPoints() > rank2.getAwayPoints()) {
                    return -1;
                }
            }
            return 0;
        }
    }

    /**
     * Returns the index of the first row whose club id equals the numeric club_id string resource,
     * or -1 for a null or empty list or when no row matches. Long.parseLong throws
     * NumberFormatException if that resource is not a number. The index follows the current,
     * possibly sorted, order of the list.
     */
    protected int getRankingSelectedItem(List<RankingModel> rankingModels) {
        if (rankingModels == null || rankingModels.size() == 0) {
            return -1;
        }
        final long clubId = Long.parseLong(getResources().getString(R.string.club_id));
        for (int i = 0; i < rankingModels.size(); i++) {
            if (rankingModels.get(i).getClubId() == clubId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the analytics screen path from the stored championship name and the table type, with
     * RANKING_ALL falling to the default case. For a name T and RANKING_HOME it yields
     * /matchcenter/T/tabelle/heim. A null or empty name gives null.
     */
    public String getScreen() {
        final String title = PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP).tournamentName;
        if (!TextUtils.isEmpty(title)) {
            switch (rankingType) {
                case RANKING_AWAY:
                    return String.format(Locale.ENGLISH, "/matchcenter/%s/tabelle/auswaerts", title);
                case RANKING_HOME:
                    return String.format(Locale.ENGLISH, "/matchcenter/%s/tabelle/heim", title);
                default:
                    return String.format(Locale.ENGLISH, "/matchcenter/%s/tabelle/gesamt", title);
            }
        } else {
            return null;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rankings;
    }
}
