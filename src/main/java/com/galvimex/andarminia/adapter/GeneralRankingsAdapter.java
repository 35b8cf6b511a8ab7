/*
 * Builds an expandable championship table. Each team is one group row with rank, name, goals,
 * points, games and logo, and each group has exactly one child row with wins, draws, losses, goal
 * difference, home and away points and a trend icon. The constructor resolves the user's
 * championship club id once, along with the highlight and normal colours and fonts, and every bind
 * reuses them so that team's rows stand out. Group rows cache their views in a GroupViewHolder
 * kept in the view tag, and child rows do the same with ViewHolder.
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
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.sportfive.model.ranking.RankingModel;

import java.util.List;
import java.util.Locale;

public class GeneralRankingsAdapter extends BaseExpandableListAdapter {

    /**
     * Only positive differences use this prefix; getChildView prints zero and negative values
     * plain.
     */
    private static final String POSITIVE_DIFF_FORMAT = "+ %1$d";
    private static final String PLUSMINUS_FORMAT = "%1$d:%2$d";
    private static final String RANK_FORMAT = "%1$d.";

    private final List<RankingModel> mItems;
    /**
     * Read from the stored championship club tournament at construction, so a later change of that
     * preference is not seen by this adapter instance.
     */
    private final long mTeamId;

    private int mOwnTeamColor;
    private int mOtherTeamColor;

    private Typeface mOwnFont;
    private Typeface mOtherFont;

    public GeneralRankingsAdapter(Context context, List<RankingModel> items) {
        mItems = items;
        mTeamId = PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP).teamId;

        mOwnTeamColor = ContextCompat.getColor(context, R.color.app_blue);
        mOtherTeamColor = ContextCompat.getColor(context, R.color.app_black);
        mOwnFont = AppSettings.getFont(context, AppSettings.FontType.UNIVERSE_BOLD);
        mOtherFont = AppSettings.getFont(context, AppSettings.FontType.UNIVERSE);
    }

    @Override
    public int getGroupCount() {
        // A null list gives an empty table rather than an exception.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every team has exactly one detail row, whatever the group.
        return 1;
    }

    @Override
    public RankingModel getGroup(int groupPosition) {
        return mItems != null ? mItems.get(groupPosition) : null;
    }

    @Override
    public RankingModel getChild(int groupPosition, int childPosition) {
        // The child is the same RankingModel as its group; childPosition is ignored because there
        // is only one child.
        return mItems != null ? mItems.get(groupPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids carry no meaning here: every group and child reports 0, matching hasStableIds
        // returning false.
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

        // A recycled view already carries its GroupViewHolder in the tag, so findViewById only
        // runs when a new row is inflated.
        if (view == null) {
            // inflate root view
            view = LayoutInflater.from(ctx).inflate(R.layout.list_item_rankings_general, viewGroup, false);
            // create ViewHolder
            view.setTag(new GroupViewHolder(view));
        }
        // get ViewHolder from Tag
        final GroupViewHolder holder = (GroupViewHolder) view.getTag();
        // mItems is non-null here, since getGroupCount returns 0 for a null list and then no group
        // view is requested.
        final RankingModel item = getGroup(groupPosition);

        // change separators visibility
        if (groupPosition == 1 || groupPosition == 2 || groupPosition == 15 || groupPosition == 14) {
            // Positions are zero-based, so separators appear on the rows ranked 2, 3, 15 and 16.
            // Every other row hides its separator with INVISIBLE, which keeps its space so row
            // heights stay equal.
            holder.sep.setVisibility(View.VISIBLE);
        } else {
            holder.sep.setVisibility(View.INVISIBLE);
        }

        // set texts
        if (item.getClubId() == mTeamId) {
            // The user's own team always shows its full name; other teams show their nickname when
            // it is non-null and non-empty, and their full name otherwise.
            holder.teamName.setText(item.getName());
        } else {
            holder.teamName.setText(!TextUtils.isEmpty(item.getNickname()) ? item.getNickname() : item.getName());
        }

        // Rank comes from the list position, not from the model: position 0 renders as "1." and
        // position 9 as "10.".
        holder.rank.setText(String.format(Locale.ENGLISH, RANK_FORMAT, groupPosition + 1));
        // Goals for and against, e.g. 34 and 21 give "34:21".
        holder.plusMinus.setText(String.format(Locale.ENGLISH, PLUSMINUS_FORMAT, item.getScoredFor(), item.getScoredAgainst()));
        holder.points.setText(String.valueOf(item.getPoints()));
        holder.games.setText(String.valueOf(item.getMatches()));
        AppHelper.loadLogo(ctx, holder.image, item.getClubEmblemMedium(), false);

        // set colors and styles
        int teamColor = mOtherTeamColor;
        Typeface teamFont = mOtherFont;

        // Every bind resets colour and font; otherwise a recycled row that last showed the own
        // team would keep its highlight style.
        if (mTeamId == item.getClubId()) {
            teamColor = mOwnTeamColor;
            teamFont = mOwnFont;
        }

        holder.teamName.setTypeface(teamFont, Typeface.NORMAL);
        holder.teamName.setTextColor(teamColor);

        holder.rank.setTextColor(teamColor);
        holder.rank.setTypeface(teamFont, Typeface.NORMAL);

        holder.plusMinus.setTextColor(teamColor);
        holder.plusMinus.setTypeface(teamFont, Typeface.NORMAL);

        holder.points.setTextColor(teamColor);
        holder.points.setTypeface(teamFont, Typeface.NORMAL);

        holder.games.setTextColor(teamColor);
        holder.games.setTypeface(teamFont, Typeface.NORMAL);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final Context ctx = viewGroup.getContext();

        if (view == null) {
            // inflate root view
            view = LayoutInflater.from(ctx).inflate(R.layout.item_rankings_inout_child, viewGroup, false);
            // Views are looked up once on inflation and kept in the tag, and later binds reuse
            // them.
            ViewHolder holder = new ViewHolder();
            holder.won = (TextView) view.findViewById(R.id.won);
            holder.draw = (TextView) view.findViewById(R.id.draw);
            holder.lost = (TextView) view.findViewById(R.id.lost);
            holder.diff = (TextView) view.findViewById(R.id.diff);
            holder.homePoints = (TextView) view.findViewById(R.id.home_points);
            holder.awayPoints = (TextView) view.findViewById(R.id.away_points);
            holder.evolution = (ImageView) view.findViewById(R.id.evolution);
            view.setTag(holder);
        }

        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        final RankingModel item = getChild(groupPosition, childPosition);
        viewHolder.won.setText(Integer.toString(item.getWins()));
        viewHolder.draw.setText(Integer.toString(item.getTies()));
        viewHolder.lost.setText(Integer.toString(item.getLosses()));
        // Goal difference: 34 for and 21 against gives 13, shown as "+ 13"; 20 and 20 gives "0",
        // and 18 and 25 gives "-7".
        int diff = item.getScoredFor() - item.getScoredAgainst();

        if (diff > 0) {
            viewHolder.diff.setText(String.format(Locale.ENGLISH, POSITIVE_DIFF_FORMAT, diff));
        } else {
            viewHolder.diff.setText(Integer.toString(diff));
        }

        viewHolder.homePoints.setText(String.valueOf(item.getHomePoints()));
        viewHolder.awayPoints.setText(String.valueOf(item.getAwayPoints()));
        // The sign of the trend picks the icon: positive is up, negative is down, zero is stable.
        if (item.getTrend() > 0) {
            viewHolder.evolution.setImageResource(R.drawable.ic_rankings_evolution_up);
        } else if (item.getTrend() < 0) {
            viewHolder.evolution.setImageResource(R.drawable.ic_rankings_evolution_down);
        } else {
            viewHolder.evolution.setImageResource(R.drawable.ic_rankings_evolution_stable);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Detail rows are display-only and cannot be selected.
        return false;
    }

    /**
     * Caches the child row's views; getChildView fills it right after inflation.
     */
    public class ViewHolder {
        TextView won;
        TextView draw;
        TextView lost;
        TextView diff;
        TextView homePoints;
        TextView awayPoints;
        ImageView evolution;
    }

    /**
     * Caches the group row's views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    public class GroupViewHolder {
        public final TextView rank;
        public final TextView teamName;
        public final TextView plusMinus;
        public final TextView points;
        public final TextView games;
        public final View sep;
        public final ImageView image;

        public GroupViewHolder(View itemView) {
            rank = (TextView) itemView.findViewById(R.id.rank);
            teamName = (TextView) itemView.findViewById(R.id.teamname);
            plusMinus = (TextView) itemView.findViewById(R.id.plusminus);
            points = (TextView) itemView.findViewById(R.id.points);
            games = (TextView) itemView.findViewById(R.id.spiele);
            sep = itemView.findViewById(R.id.ranking_sep);
            image = (ImageView) itemView.findViewById(R.id.flag);
        }
    }
}
