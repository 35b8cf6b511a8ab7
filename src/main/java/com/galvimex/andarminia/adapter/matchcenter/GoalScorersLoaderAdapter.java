/*
 * Shows a paged list of goal scorers in a RecyclerView, with one row per PlayerStatsModel giving
 * rank, name, goals and a club logo. It builds on BaseAdapterWithLoader. setData starts the list,
 * addData appends later pages of 25 and may clear the inherited mIsLoading flag, and binding lets
 * the base class run first. Rows for players whose club id equals the app's club_id resource get
 * the own-club color and bold font.
 */
package com.galvimex.andarminia.adapter.matchcenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andarminia.AppSettings;
import com.galvimex.andarminia.R;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.sportfive.model.playerstats.PlayerStatsModel;

import java.util.List;

public class GoalScorersLoaderAdapter extends BaseAdapterWithLoader {

    public static final String RANK_FORMAT = "%1$d.";
    protected List<PlayerStatsModel> mData;
    private final long mTeamId;

    private int mOwnTeamColor;
    private int mOtherTeamColor;

    private Typeface mOwnFont;
    private Typeface mOtherFont;

    public GoalScorersLoaderAdapter(Context context) {
        final Resources resources = context.getResources();
        String clubId = resources.getString(R.string.club_id);
        mTeamId = Long.parseLong(clubId);

        mOwnTeamColor = ContextCompat.getColor(context, R.color.app_blue);
        mOtherTeamColor = ContextCompat.getColor(context, R.color.app_black);

        mOwnFont = AppSettings.getFont(context, AppSettings.FontType.UNIVERSE_BOLD);
        mOtherFont = AppSettings.getFont(context, AppSettings.FontType.UNIVERSE);
    }

    public void setData(List<PlayerStatsModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends a further page to the list given to setData, so that list must support addAll and
     * setData must run first; a page passed before that is dropped. A page of at least
     * getItemsPerPageCount() items, 25 here, sets mIsLoading to false; a shorter page, say 10,
     * leaves the flag as it was.
     */
    public void addData(List<PlayerStatsModel> data) {
        if (mData == null) {
            return;
        }
        mData.addAll(data);
        if (data.size() >= getItemsPerPageCount()) {
            mIsLoading = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_goal_scorer, parent, false);
        return new GoalScorersHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first; the cast below holds because onCreateViewHolder creates a
        // GoalScorersHolder for every view type.
        super.onBindViewHolder(holder, position);
        final Context context = holder.itemView.getContext();

        final GoalScorersHolder h = (GoalScorersHolder) holder;
        final PlayerStatsModel model = mData.get(position);

        // String.valueOf turns a null name into the text "null".
        h.playerName.setText(String.valueOf(model.getName()));
        h.rank.setText(String.valueOf(model.getRank()));
        h.goals.setText(String.valueOf(model.getGoals()));

        AppHelper.loadLogo(context, h.image, model.getLogoUrlMini(), false);

        // Style is reset on every bind because holders are recycled; a row's look depends only on
        // whether its player's club id equals mTeamId.
        int color = mOtherTeamColor;
        Typeface font = mOtherFont;

        if (mTeamId == model.getClubId()) {
            color = mOwnTeamColor;
            font = mOwnFont;
        }

        h.playerName.setTextColor(color);
        h.rank.setTextColor(color);
        h.goals.setTextColor(color);

        h.playerName.setTypeface(font, Typeface.NORMAL);
        h.rank.setTypeface(font, Typeface.NORMAL);
        h.goals.setTypeface(font, Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemsPerPageCount() {
        return 25;
    }

    private static class GoalScorersHolder extends RecyclerView.ViewHolder {
        public final TextView playerName;
        public final TextView goals;
        public final TextView rank;
        public final ImageView image;

        public GoalScorersHolder(View itemView) {
            super(itemView);
            rank = (TextView) itemView.findViewById(R.id.rank);
            playerName = (TextView) itemView.findViewById(R.id.player);
            // The goals count goes into the view with id points in list_item_goal_scorer.
            goals = (TextView) itemView.findViewById(R.id.points);
            image = (ImageView) itemView.findViewById(R.id.flag);
        }
    }
}
