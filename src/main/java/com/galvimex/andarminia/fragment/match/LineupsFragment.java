/*
 * Shows one match's lineups as a five-group expandable list: home bench, home substitutions, a
 * drawn pitch with both teams, away substitutions and away bench. The match comes from the
 * fragment arguments, and the event list is read from the hosting MatchDetailActivity each time an
 * events-updated broadcast arrives. The receiver is registered in onStart and unregistered in
 * onStop. The first delivery builds a LineupAdapter, and later ones call setData on it. setData
 * groups each team's players by position string, takes the bench lists and rebuilds the
 * substitution lists before the list redraws.
 */
package com.galvimex.andarminia.fragment.match;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.phone.MatchDetailActivity;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.bo.match.Player;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.FormationFactory;
import com.galvimex.andsportfive.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Works only inside MatchDetailActivity: onStart and getEvents cast the activity to that type
 * without checking.
 */
public class LineupsFragment extends NetcoDataFragment {
    /**
     * Position keys as they appear in Player.position; splitPlayers groups by these exact strings,
     * so a spelling difference makes a player vanish from the pitch.
     */
    private static final String GOALKEEPERS = "Tor";
    private static final String DEFENDERS = "Abwehr";
    private static final String MIDFIELDERS = "Mittelfeld";
    private static final String FORWARDS = "Sturm";
    private static final String BENCH = "Ersatz";

    private static final String PARAM_LIVE_MATCH = "param_live_match";
    private LiveMatch mLiveMatch;
    private List<MatchEvent> mMatchEvents;

    private ExpandableListView expandableListView;
    private LineupAdapter mLineupAdapter;

    /**
     * Pairs with mEventsReceiver; both are used only between onStart and onStop.
     */
    private IntentFilter mEventsFilter = new IntentFilter(MatchDetailActivity.ACTION_EVENTS_ARE_UPDATED);
    private BroadcastReceiver mEventsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards a delivery that arrives after the view is gone, since expandableListView
            // would then point at a destroyed view.
            if (getView() == null || isDetached()) {
                return;
            }
            mMatchEvents = getEvents();
            // The adapter is created on the first events broadcast that meets a list without one
            // (a new view too), so the list stays empty until one arrives.
            if (expandableListView.getExpandableListAdapter() == null) {
                mLineupAdapter = new LineupAdapter(getActivity(), mLiveMatch, mMatchEvents);
                expandableListView.setAdapter(mLineupAdapter);
            } else {
                mLineupAdapter.setData(mLiveMatch, mMatchEvents);
            }
        }
    };

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be built through newInstance; otherwise getArguments() is null
        // and this line throws.
        mLiveMatch = getArguments().getParcelable(PARAM_LIVE_MATCH);
    }

    public static LineupsFragment newInstance(LiveMatch liveMatch) {
        final LineupsFragment lineupsFragment = new LineupsFragment();

        final Bundle args = new Bundle();
        args.putParcelable(PARAM_LIVE_MATCH, liveMatch);
        lineupsFragment.setArguments(args);

        return lineupsFragment;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        expandableListView = view.findViewById(R.id.list);
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), getScreen());
    }

    /**
     * Builds the analytics path from the tournament's name, e.g.
     * "/matchcenter/<name>/aufstellung"; a fixed English locale keeps formatting independent of
     * the device language.
     */
    public String getScreen() {
        final ClubTournament clubTournament = PreferenceUtils.getClubTournament(mLiveMatch.tournamentId);
        return String.format(Locale.ENGLISH, "/matchcenter/%s/%s", clubTournament.tournamentName, "aufstellung");
    }

    /**
     * Returns an empty list once the fragment has no activity, so the adapter never receives null
     * from this path.
     */
    private List<MatchEvent> getEvents() {
        if (getActivity() != null) {
            return ((MatchDetailActivity) getActivity()).getMatchEvents();
        }
        return new ArrayList<>();
    }

    @Override public void onStart() {
        super.onStart();
        mBroadcastManager.registerReceiver(mEventsReceiver, mEventsFilter);
        // A page created after the events arrived missed their broadcast: it shows them now.
        if (((MatchDetailActivity) getActivity()).getMatchEvents() != null) {
            // The intent is passed as null because onReceive never reads it.
            mEventsReceiver.onReceive(getActivity(), null);
        }
    }

    @Override public void onStop() {
        mBroadcastManager.unregisterReceiver(mEventsReceiver);
        super.onStop();
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_lineups;
    }

    /**
     * Flattens the page into five fixed groups whose order is set by the POSITION_* constants;
     * group types pick the header layout and child types pick the row layout.
     */
    private static class LineupAdapter extends BaseExpandableListAdapter {

        private static final int GROUP_TYPE_BENCH = 0;
        private static final int GROUP_TYPE_SUBSTITUTIONS = 1;
        private static final int GROUP_TYPE_FIELD = 2;
        private static final int GROUP_TYPES_COUNT = 3;

        private static final int CHILD_TYPE_BENCH = 0;
        private static final int CHILD_TYPE_SUBSTITUTIONS = 1;
        private static final int CHILD_TYPES_COUNT = 2;

        /**
         * Pitch height to width; for a 1080-pixel-wide screen setData gives a 1920-pixel-tall
         * field.
         */
        private static final double FIELD_RATIO = 16d / 9d;

        /**
         * Group indexes in display order; getGroupType maps 2 to the field, 1 and 3 to
         * substitutions and 0 and 4 to benches.
         */
        private static final int POSITION_HOME_BENCH = 0;
        private static final int POSITION_HOME_SUBSTITUTIONS = 1;
        private static final int POSITION_LINEUP = 2;
        private static final int POSITION_AWAY_SUBSTITUTIONS = 3;
        private static final int POSITION_AWAY_BENCH = 4;
        private static final int COUNT = 5;

        private LiveMatch mLiveMatch;
        private List<MatchEvent> mMatchEvents;
        private Context mContext;
        /**
         * Taken from the position map in setData; null when a team has no BENCH entry, which
         * getChildrenCount treats as zero rows.
         */
        private List<Player> mHomeBench;
        private List<Player> mAwayBench;
        private List<MatchEvent> mHomeSubstitutions = new ArrayList<>();
        private List<MatchEvent> mAwaySubstitutions = new ArrayList<>();

        private int mFieldHeight;
        private int mFieldWidth;
        private LinkedHashMap<String, ArrayList<Player>> mHomePlayersByPosition = new LinkedHashMap<>();
        private LinkedHashMap<String, ArrayList<Player>> mAwayPlayersByPosition = new LinkedHashMap<>();

        public LineupAdapter(Context context, LiveMatch liveMatch, List<MatchEvent> matchEvents) {
            mContext = context;
            setData(liveMatch, matchEvents);
        }

        /**
         * Recomputes everything from scratch on each call, so it can be called repeatedly with
         * fresh events; the field size follows the current screen width.
         */
        public void setData(LiveMatch liveMatch, List<MatchEvent> matchEvents) {
            mLiveMatch = liveMatch;
            mMatchEvents = matchEvents;

            mFieldWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            mFieldHeight = (int) (mFieldWidth * FIELD_RATIO);

            splitPlayers(mLiveMatch.mTeam1Players, mHomePlayersByPosition);
            splitPlayers(mLiveMatch.mTeam2Players, mAwayPlayersByPosition);

            mHomeBench = mHomePlayersByPosition.get(BENCH);
            mAwayBench = mAwayPlayersByPosition.get(BENCH);

            getSubstitutionsFromEvents();

            notifyDataSetChanged();
        }

        /**
         * Clears the target map first so repeated setData calls do not pile up players; the
         * LinkedHashMap keeps positions in the order they first appear.
         */
        private void splitPlayers(List<Player> players, Map<String, ArrayList<Player>> teamPlayers) {
            String key;
            ArrayList<Player> playerList;
            teamPlayers.clear();
            for (Player player : players) {
                key = player.position;
                if (key == null) {
                    // a player without a position goes to the bench
                    key = BENCH;
                }
                playerList = teamPlayers.get(key);
                if (playerList == null) {
                    playerList = new ArrayList<>();
                }
                playerList.add(player);
                // Putting the same list back for an existing key is harmless; it only matters the
                // first time a key is seen.
                teamPlayers.put(key, playerList);
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * The field group has no children, so the fallback to CHILD_TYPE_BENCH is never used for a
         * drawn row.
         */
        @Override
        public int getChildType(int groupPosition, int childPosition) {
            switch (getGroupType(groupPosition)) {
                case GROUP_TYPE_BENCH:
                    return CHILD_TYPE_BENCH;
                case GROUP_TYPE_SUBSTITUTIONS:
                    return CHILD_TYPE_SUBSTITUTIONS;
            }
            return CHILD_TYPE_BENCH;
        }

        @Override
        public int getChildTypeCount() {
            return CHILD_TYPES_COUNT;
        }

        /**
         * Bench rows hold two players each, so the row count is rounded up: 7 bench players give
         * (7 + 1) / 2 = 4 rows, the last with one name.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            switch (getGroupType(groupPosition)) {
                case GROUP_TYPE_SUBSTITUTIONS:
                    switch (groupPosition) {
                        case POSITION_AWAY_SUBSTITUTIONS:
                            return mAwaySubstitutions.size();
                        case POSITION_HOME_SUBSTITUTIONS:
                            return mHomeSubstitutions.size();
                    }
                    break;
                case GROUP_TYPE_BENCH:
                    switch (groupPosition) {
                        case POSITION_AWAY_BENCH:
                            return mAwayBench != null ? (mAwayBench.size() + 1) / 2 : 0;
                        case POSITION_HOME_BENCH:
                            return mHomeBench != null ? (mHomeBench.size() + 1) / 2 : 0;
                    }
                    return 1;
            }

            // The field group is reached here and has no children: the whole pitch is drawn in its
            // header view.
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return COUNT;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Field and list headers use different layouts; the view type from getGroupType keeps
         * recycled views matched to the right layout.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            int type = getGroupType(groupPosition);
            if (convertView == null) {
                if (type == GROUP_TYPE_FIELD) {
                    // The pitch is filled only when a new view is inflated, using the size and
                    // players computed by the latest setData.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_lineup_field, parent, false);
                    LinearLayout container = convertView.findViewById(R.id.field_container);
                    ViewGroup.LayoutParams params = container.getLayoutParams();
                    // Forces the pitch to the full screen width and the 16:9 height computed in
                    // setData.
                    params.width = mFieldWidth;
                    params.height = mFieldHeight;
                    container.setLayoutParams(params);

                    ImageView imageView = convertView.findViewById(R.id.team_logo_home);
                    AppHelper.loadLogo(imageView.getContext(), imageView, mLiveMatch.match.homeTeam);

                    imageView = convertView.findViewById(R.id.team_logo_away);
                    AppHelper.loadLogo(imageView.getContext(), imageView, mLiveMatch.match.awayTeam);

                    List<List<Player>> homePlayers = splitTeamFormation(mHomePlayersByPosition, mLiveMatch.match.homeTeam.formation,
                            false);
                    // Home rows start with the goalkeeper line and use the default player layout.
                    container = convertView.findViewById(R.id.home_team_container);
                    for (List<Player> players : homePlayers) {
                        addRow(container, players, R.layout.lineups_player);
                    }

                    List<List<Player>> awayPlayers = splitTeamFormation(mAwayPlayersByPosition, mLiveMatch.match.awayTeam.formation,
                            true);
                    container = convertView.findViewById(R.id.away_team_container);
                    for (List<Player> players : awayPlayers) {
                        // The away team uses a different player layout from the home team.
                        addRow(container, players, R.layout.lineups_player_red);
                    }

                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_lineup_normal, parent, false);
                }
            }

            // Bench and substitution headers share one layout, so the title and arrow are set on
            // every call rather than at inflation, so a recycled header never shows stale text.
            if (type != GROUP_TYPE_FIELD) {
                TextView title = convertView.findViewById(R.id.title);
                if (type == GROUP_TYPE_BENCH) {
                    title.setText(R.string.lineup_bench);
                } else if (type == GROUP_TYPE_SUBSTITUTIONS) {
                    title.setText(R.string.lineup_substitutions);
                }
                ImageView icon = convertView.findViewById(R.id.icon);
                // The arrow follows the expanded state passed in by the list.
                icon.setImageResource(isExpanded ? R.drawable.arrow_down_blue : R.drawable.arrow_right_blue);
            }
            return convertView;
        }

        @Override
        public int getGroupType(int groupPosition) {
            if (groupPosition == POSITION_LINEUP) {
                return GROUP_TYPE_FIELD;
            }

            if (groupPosition == POSITION_AWAY_SUBSTITUTIONS || groupPosition == POSITION_HOME_SUBSTITUTIONS) {
                return GROUP_TYPE_SUBSTITUTIONS;
            }

            return GROUP_TYPE_BENCH;
        }

        @Override
        public int getGroupTypeCount() {
            return GROUP_TYPES_COUNT;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Bench rows show two players side by side, and substitution rows show one event with the
         * players going out and coming in and the minute.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            int type = getChildType(groupPosition, childPosition);
            if (convertView == null) {
                if (type == CHILD_TYPE_SUBSTITUTIONS) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.lineup_substituion_raw, parent, false);
                } else if (type == CHILD_TYPE_BENCH) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.lineup_bench_raw, parent, false);
                }
            }
            Player player1;
            Player player2;
            if (type == CHILD_TYPE_BENCH) {
                switch (groupPosition) {
                    case POSITION_HOME_BENCH:
                        // Row n shows bench entries 2n and 2n+1; with 7 players, row 3 shows index
                        // 6 and finds no index 7, so the right slot is left empty.
                        player1 = mHomeBench.get(childPosition * 2);
                        player2 = (childPosition * 2 + 1) < mHomeBench.size() ? mHomeBench.get(childPosition * 2 + 1) : null;
                        break;
                    case POSITION_AWAY_BENCH:
                        player1 = mAwayBench.get(childPosition * 2);
                        player2 = (childPosition * 2 + 1) < mAwayBench.size() ? mAwayBench.get(childPosition * 2 + 1) : null;
                        break;
                    default:
                        player1 = null;
                        player2 = null;
                        break;
                }
                // A recycled row keeps its old left text when player1 is null; this happens only
                // in the default branch, which bench groups never reach.
                if (player1 != null) {
                    TextView view = convertView.findViewById(R.id.bench_player_left);
                    view.setText(String.format("%s (%s)", player1.getNickname(), player1.shirt));
                }
                TextView view = convertView.findViewById(R.id.bench_player_right);
                if (player2 != null) {
                    view.setText(String.format("%s (%s)", player2.getNickname(), player2.shirt));
                    view.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the left name at half width in a one-player
                    // row, so it lines up with full rows.
                    view.setVisibility(View.INVISIBLE);
                }
            } else if (type == CHILD_TYPE_SUBSTITUTIONS) {
                boolean isHome = groupPosition == POSITION_HOME_SUBSTITUTIONS;
                // Substitution lists are newest first because getSubstitutionsFromEvents inserts
                // each event at the front.
                MatchEvent substitution = isHome ? mHomeSubstitutions.get(childPosition) : mAwaySubstitutions.get(childPosition);
                if (substitution != null) {
                    Player out = null;
                    Player in = null;
                    if (isHome) {
                        // Players are looked up by id in the team list, so a player missing from
                        // the lineup shows as an empty name instead of failing.
                        out = getPlayer(mLiveMatch.mTeam1Players, substitution.substitutionOutPlayer.id);
                        in = getPlayer(mLiveMatch.mTeam1Players, substitution.substitutionInPlayer.id);
                    } else {
                        out = getPlayer(mLiveMatch.mTeam2Players, substitution.substitutionOutPlayer.id);
                        in = getPlayer(mLiveMatch.mTeam2Players, substitution.substitutionInPlayer.id);
                    }
                    TextView player = convertView.findViewById(R.id.player_out);
                    player.setText(out != null ? out.name : null);
                    player = convertView.findViewById(R.id.player_in);
                    player.setText(in != null ? in.name : null);
                    player = convertView.findViewById(R.id.minutes);
                    // Shows the elapsed minute with an apostrophe, e.g. 67 becomes "67'".
                    player.setText(substitution.event_elapsed + "'");
                }
            }
            return convertView;
        }

        /**
         * Linear search by id; returns null when no player in the list matches.
         */
        private Player getPlayer(ArrayList<Player> players, long playerId) {
            for (Player player : players) {
                if (player.id == playerId) {
                    return player;
                }
            }
            return null;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * Builds the pitch rows for one team: a goalkeeper row first, then one row per formation
         * line, all mirrored when reverse is set. Any exception is logged and the rows built so
         * far are returned. For example, a team with no DEFENDERS entry makes addAll throw at
         * once, so an empty list comes back and no rows are drawn.
         */
        private List<List<Player>> splitTeamFormation(Map<String, ? extends List<Player>> playersByPosition, String formation, boolean reverse) {
            List<Player> players = new ArrayList<>();
            List<List<Player>> lines = new ArrayList<>();
            try {
                // The outfield pool holds all defenders, midfielders and forwards; formation rows
                // are later picked from it by slot number, regardless of each player's position
                // group.
                players.addAll(playersByPosition.get(DEFENDERS));
                players.addAll(playersByPosition.get(MIDFIELDERS));
                players.addAll(playersByPosition.get(FORWARDS));
                List<Player> list;
                List<Player> goalkeepers = playersByPosition.get(GOALKEEPERS);
                list = new ArrayList<>();
                if (goalkeepers != null) {
                    for (Player player : goalkeepers) {
                        // Only goalkeepers with a positive formation slot go on the pitch; a slot
                        // of zero or less leaves a goalkeeper off the drawing.
                        if (player.formation > 0) {
                            list.add(player);
                        }
                    }
                }

                lines.add(list);
                // Without a formation string the rows follow the position groups directly:
                // defenders, midfielders, forwards.
                if (formation == null) {
                    lines.add(new ArrayList<>(playersByPosition.get(DEFENDERS)));
                    lines.add(new ArrayList<>(playersByPosition.get(MIDFIELDERS)));
                    lines.add(new ArrayList<>(playersByPosition.get(FORWARDS)));
                } else {
                    // the first formation slot belongs to the goalkeeper
                    int line = 1;
                    // Each digit of the formation string is one row, and form supplies the slot
                    // numbers in order. For "442", row one takes slots form[1..4], row two
                    // form[5..8] and row three form[9..10]; every outfield player whose formation
                    // equals one of those slots joins that row.
                    int[] form = FormationFactory.getFormation(formation);
                    for (int i = 0; i < formation.length(); i++) {
                        // A non-digit character makes parseInt throw, and a formation longer than
                        // form makes the index overflow; both end in the catch with only the rows
                        // built so far.
                        int amount = Integer.parseInt(formation.substring(i, i + 1));
                        List<Player> lineups = new ArrayList<>();
                        for (int x = 0; x < amount; x++) {
                            int number = form[line + x];
                            for (Player player : players) {
                                if (player.formation == number) {
                                    lineups.add(player);
                                }
                            }
                        }
                        // Advances past the slots used by this row, so the next row starts where
                        // this one ended.
                        line += amount;
                        lines.add(lineups);
                    }
                }
                if (reverse) {
                    // Reversing both the row order and each row turns the team around, so the away
                    // side faces the home side across the pitch.
                    Collections.reverse(lines);
                    for (List<Player> row : lines) {
                        Collections.reverse(row);
                    }
                }
            } catch (Exception e) {
                Log.w(LineupsFragment.class.getSimpleName(), "Error while split formation", e);
            }
            return lines;
        }

        /**
         * Adds one horizontal row of player views to the container; each row gets height 0 and
         * weight 1, so all rows share the pitch height evenly.
         */
        private void addRow(LinearLayout container, List<Player> players, int layout) {
            LinearLayout row;
            LinearLayout.LayoutParams params;
            row = new LinearLayout(mContext);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params.weight = 1f;
            row.setLayoutParams(params);
            row.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            for (Player player : players) {
                // Inflated against the container for its layout parameters but not attached,
                // because the view is added to the row instead.
                View playerView = inflater.inflate(layout, container, false);
                TextView shirt = playerView.findViewById(R.id.skirt);
                shirt.setText(String.valueOf(player.shirt));
                TextView name = playerView.findViewById(R.id.name);
                name.setText(player.getNickname());
                row.addView(playerView);
            }
            container.addView(row);
        }

        /**
         * Splits substitution events by team: events whose team id equals the home team's go home,
         * and every other substitution goes away. Adding at index 0 reverses the event order, so
         * the last event in mMatchEvents is listed first.
         */
        private void getSubstitutionsFromEvents() {
            mHomeSubstitutions.clear();
            mAwaySubstitutions.clear();
            // With no events both lists stay empty, so both substitution groups show no rows.
            if (mMatchEvents == null) return;
            for (MatchEvent event : mMatchEvents) {
                if (event.isSubstitution() || event.isSubstitutionComment()) {
                    if (event.fk_team_id == mLiveMatch.match.homeTeam.teamId) {
                        mHomeSubstitutions.add(0, event);
                    } else {
                        mAwaySubstitutions.add(0, event);
                    }
                }
            }
        }
    }
}
