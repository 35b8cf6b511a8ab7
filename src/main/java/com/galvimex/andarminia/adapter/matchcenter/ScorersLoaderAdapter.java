/*
 * Shows a paged scorer table in a RecyclerView, with one row per PlayerStatsModel giving rank,
 * name, points, assists, goals and a club logo. It extends BaseAdapterWithLoader. setData sets the
 * first list, addData appends pages of 25 to it, and each bind lets the base class run before
 * filling and styling the row. Players of the club named by the club_id resource are drawn in the
 * own-club color and bold font, and all others in the other color and regular font.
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

public class ScorersLoaderAdapter extends BaseAdapterWithLoader {

    public static final String RANK_FORMAT = "%1$d.";
    protected List<PlayerStatsModel> mData;
    private final long mTeamId;

    private int mOwnTeamColor;
    private int mOtherTeamColor;

    private Typeface mOwnFont;
    private Typeface mOtherFont;

    public ScorersLoaderAdapter(Context context) {
        final Resources resources = context.getResources();
        String clubId = resources.getString(R.string.club_id);
        // Parsed once; a club_id resource that is not a plain integer makes the constructor throw
        // NumberFormatException.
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
     * Changes the list handed to setData in place, so the caller's list grows too; calls made
     * before setData are ignored. The loading flag is cleared only when the page is full: 25 or
     * more items clear it, and 24 or fewer leave it unchanged.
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
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_scorer, parent, false);
        return new ScorersHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final Context context = holder.itemView.getContext();

        // The cast holds because onCreateViewHolder returns a ScorersHolder for every view type.
        final ScorersHolder h = (ScorersHolder) holder;
        final PlayerStatsModel model = mData.get(position);

        h.playerName.setText(String.valueOf(model.getName()));
        h.rank.setText(String.valueOf(model.getRank()));
        h.points.setText(String.valueOf(model.getPoints()));
        h.assist.setText(String.valueOf(model.getAssists()));
        h.goals.setText(String.valueOf(model.getGoals()));

        AppHelper.loadLogo(context, h.image, model.getLogoUrlMini(), false);

        int color = mOtherTeamColor;
        Typeface font = mOtherFont;

        // Comparing against mTeamId on each bind and then setting all five text views resets
        // recycled holders; without the default above, a row last bound to an own-club player
        // would stay highlighted.
        if (mTeamId == model.getClubId()) {
            color = mOwnTeamColor;
            font = mOwnFont;
        }

        h.playerName.setTextColor(color);
        h.rank.setTextColor(color);
        h.assist.setTextColor(color);
        h.goals.setTextColor(color);
        h.points.setTextColor(color);

        h.playerName.setTypeface(font, Typeface.NORMAL);
        h.rank.setTypeface(font, Typeface.NORMAL);
        h.points.setTypeface(font, Typeface.NORMAL);
        h.assist.setTypeface(font, Typeface.NORMAL);
        h.goals.setTypeface(font, Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        // Zero until setData receives a non-null list.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemsPerPageCount() {
        return 25;
    }

    private static class ScorersHolder extends RecyclerView.ViewHolder {
        public final TextView playerName;
        public final TextView points;
        public final TextView rank;
        public final TextView assist;
        public final TextView goals;
        public final ImageView image;

        public ScorersHolder(View itemView) {
            super(itemView);
            rank = (TextView) itemView.findViewById(R.id.rank);
            // The player name is shown in the view with id teamname of list_item_scorer.
            playerName = (TextView) itemView.findViewById(R.id.teamname);
            assist = (TextView) itemView.findViewById(R.id.assist);
            points = (TextView) itemView.findViewById(R.id.points);
            goals = (TextView) itemView.findViewById(R.id.goals);
            image = (ImageView) itemView.findViewById(R.id.flag);
        }
    }
}
