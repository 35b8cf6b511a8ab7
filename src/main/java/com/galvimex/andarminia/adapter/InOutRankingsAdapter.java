/*
 * Builds an expandable home or away league table whose figures depend on the ranking type passed
 * in. Each team is one group row showing rank, name, logo, goals for and against, and points. Each
 * group has one child row of wins, draws, losses, goal difference and the matching points column.
 * The constructor resolves the own club id and the highlight and normal colours and fonts once,
 * and every bind uses them. Views are looked up with findViewById on every bind rather than cached
 * in a holder.
 */
package com.galvimex.andarminia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvimex.andarminia.AppSettings;
import com.galvimex.andarminia.R;
import com.galvimex.andarminia.fragment.RankingsFragment;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.sportfive.model.ranking.RankingModel;

import java.util.List;
import java.util.Locale;

public class InOutRankingsAdapter extends BaseExpandableListAdapter {

    private static final String POSITIVE_DIFF_FORMAT = "+ %1$d";
    private static final String PLUSMINUS_FORMAT = "%1$d:%2$d";
    private static final String RANK_FORMAT = "%1$d.";

    private final List<RankingModel> mItems;
    /**
     * Chooses between the home and away figures in both group and child rows; any other value
     * leaves goals blank in the group row and leaves the child figures unset.
     */
    private final RankingsFragment.RANKING_TYPES rankingType;
    private final long mTeamId;

    private int mOwnTeamColor;
    private int mOtherTeamColor;

    private Typeface mOwnFont;
    private Typeface mOtherFont;

    public InOutRankingsAdapter(Context context, List<RankingModel> items, RankingsFragment.RANKING_TYPES rankingType) {
        mItems = items;
        this.rankingType = rankingType;
        // Read once from the stored championship club tournament; rows whose club id matches get
        // the highlight style.
        mTeamId = PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP).teamId;

        mOwnTeamColor = ContextCompat.getColor(context, R.color.app_blue);
        mOtherTeamColor = ContextCompat.getColor(context, R.color.app_black);
        mOwnFont = AppSettings.getFont(context, AppSettings.FontType.UNIVERSE_BOLD);
        mOtherFont = AppSettings.getFont(context, AppSettings.FontType.UNIVERSE);
    }

    @Override
    public int getGroupCount() {
        // A null list yields no rows.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each team has exactly one detail row.
        return 1;
    }

    @Override
    public RankingModel getGroup(int groupPosition) {
        return mItems != null ? mItems.get(groupPosition) : null;
    }

    @Override
    public RankingModel getChild(int groupPosition, int childPosition) {
        // The single child reuses the group's RankingModel.
        return mItems != null ? mItems.get(groupPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0, matching hasStableIds returning false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        final Context ctx = viewGroup.getContext();

        // Recycled rows are reused as they are; only a null view triggers inflation, and the views
        // are found again below on every bind.
        if (view == null) {
            // inflate root view
            view = LayoutInflater.from(ctx).inflate(R.layout.list_item_rankings_inout, viewGroup, false);
        }

        final RankingModel item = getGroup(groupPosition);

        // get views
        final TextView rank = (TextView) view.findViewById(R.id.rank);
        final TextView teamName = (TextView) view.findViewById(R.id.teamname);
        final TextView plusMinus = (TextView) view.findViewById(R.id.plusminus);
        final TextView points = (TextView) view.findViewById(R.id.points);
        final View sep = view.findViewById(R.id.ranking_sep);


        // change separators visibility
        if (groupPosition == 1 || groupPosition == 2 || groupPosition == 15 || groupPosition == 14) {
            // Zero-based positions 1, 2, 14 and 15 are ranks 2, 3, 15 and 16; INVISIBLE keeps the
            // separator's space on other rows so heights stay equal.
            sep.setVisibility(View.VISIBLE);
        } else {
            sep.setVisibility(View.INVISIBLE);
        }

        // set texts
        if (item.getClubId() == mTeamId) {
            // The own team shows its full name; other teams use their nickname unless it is null
            // or empty.
            teamName.setText(item.getName());
        } else {
            teamName.setText(!TextUtils.isEmpty(item.getNickname())
                    ? item.getNickname()
                    : item.getName());
        }

        // Rank follows the list position: index 0 shows "1.".
        rank.setText(String.format(Locale.ENGLISH, RANK_FORMAT, groupPosition + 1));

        // load logo
        final ImageView teamLogo = (ImageView) view.findViewById(R.id.flag);
        AppHelper.loadLogo(ctx, teamLogo, item.getClubEmblemMedium(), false);

        // set texts
        if (rankingType == RankingsFragment.RANKING_TYPES.RANKING_HOME) {
            // Home table: for example, 20 scored and 8 conceded at home show "20:8" next to the
            // home points.
            plusMinus.setText(String.format(Locale.ENGLISH, PLUSMINUS_FORMAT, item.getHomeScoredFor(), item.getHomeScoredAgainst()));
            points.setText(String.valueOf(item.getHomePoints()));
        } else if (rankingType == RankingsFragment.RANKING_TYPES.RANKING_AWAY) {
            // The away table uses the away goals and away points the same way.
            plusMinus.setText(String.format(Locale.ENGLISH, PLUSMINUS_FORMAT, item.getAwayScoredFor(), item.getAwayScoredAgainst()));
            points.setText(String.valueOf(item.getAwayPoints()));
        } else {
            // The points text is not set in this branch, so it keeps whatever the view already
            // held.
            plusMinus.setText("");
        }

        // set colors and styles
        int teamColor = mOtherTeamColor;
        Typeface teamFont = mOtherFont;

        // Style is reapplied on every bind, so a recycled row does not keep the highlight from
        // another team.
        if (mTeamId == item.getClubId()) {
            teamColor = mOwnTeamColor;
            teamFont = mOwnFont;
        }

        teamName.setTextColor(teamColor);
        teamName.setTypeface(teamFont, Typeface.NORMAL);
        rank.setTextColor(teamColor);
        rank.setTypeface(teamFont, Typeface.NORMAL);
        plusMinus.setTextColor(teamColor);
        plusMinus.setTypeface(teamFont, Typeface.NORMAL);
        points.setTextColor(teamColor);
        points.setTypeface(teamFont, Typeface.NORMAL);

        teamName.setTypeface(teamFont, Typeface.NORMAL);
        teamName.setTypeface(teamFont, Typeface.NORMAL);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final Context ctx = viewGroup.getContext();

        if (view == null) {
            // inflate root view
            view = LayoutInflater.from(ctx).inflate(R.layout.item_rankings_inout_child, viewGroup, false);
        }

        final RankingModel item = getChild(groupPosition, childPosition);

        // get views
        final TextView won = (TextView) view.findViewById(R.id.won);
        final TextView draw = (TextView) view.findViewById(R.id.draw);
        final TextView lost = (TextView) view.findViewById(R.id.lost);
        final TextView diff = (TextView) view.findViewById(R.id.diff);
        final TextView homePoints = (TextView) view.findViewById(R.id.home_points);
        final TextView awayPoints = (TextView) view.findViewById(R.id.away_points);

        // The home and away branches mirror each other. Each fills wins, draws, losses and
        // difference from its own figures, then hides the other side's points value and title with
        // GONE, which removes their space.
        if (rankingType == RankingsFragment.RANKING_TYPES.RANKING_HOME) {
            won.setText(String.valueOf(item.getHomeWins()));
            draw.setText(String.valueOf(item.getHomeTies()));
            lost.setText(String.valueOf(item.getHomeLosses()));

            final int diffCount = item.getHomeScoredFor() - item.getHomeScoredAgainst();

            // Difference: 12 for and 5 against gives "+ 7"; 0 prints "0" and -3 prints "-3", since
            // only positive values get the prefix.
            if (diffCount > 0) {
                diff.setText(String.format(Locale.ENGLISH, POSITIVE_DIFF_FORMAT, diffCount));
            } else {
                diff.setText(Integer.toString(diffCount));
            }

            awayPoints.setVisibility(View.GONE);
            view.findViewById(R.id.away_points_title).setVisibility(View.GONE);
            homePoints.setText(String.valueOf(item.getHomePoints()));
        } else if (rankingType == RankingsFragment.RANKING_TYPES.RANKING_AWAY) {
            won.setText(String.valueOf(item.getAwayWins()));
            draw.setText(String.valueOf(item.getAwayTies()));
            lost.setText(String.valueOf(item.getAwayLosses()));

            final int diffCount = item.getAwayScoredFor() - item.getAwayScoredAgainst();

            if (diffCount > 0) {
                diff.setText(String.format(Locale.ENGLISH, POSITIVE_DIFF_FORMAT, diffCount));
            } else {
                diff.setText(Integer.toString(diffCount));
            }

            homePoints.setVisibility(View.GONE);
            view.findViewById(R.id.home_points_title).setVisibility(View.GONE);
            awayPoints.setText(String.valueOf(item.getAwayPoints()));
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Detail rows are display-only.
        return false;
    }
}
