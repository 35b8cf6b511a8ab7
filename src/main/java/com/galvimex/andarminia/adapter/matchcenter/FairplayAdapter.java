/*
 * Shows a fair-play table in a RecyclerView, with one row per FairplayModel giving rank, club
 * name, logo and the counts of points, red, yellow and yellow-red cards. The constructor reads the
 * app's own club id, two colors and two fonts once. setData then swaps in a list. Each bind picks
 * the own-club or other-club style by comparing the row's club id with that id. FairplayHolder
 * caches a row's views so that binding only has to set text, logo and style.
 */
package com.galvimex.andarminia.adapter.matchcenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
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
import com.galvimex.sportfive.model.fairplay.FairplayModel;

import java.util.List;

public class FairplayAdapter extends RecyclerView.Adapter<FairplayAdapter.FairplayHolder> {

    public static final String RANK_FORMAT = "%1$d.";
    protected List<FairplayModel> mData;
    /**
     * Club id parsed from the club_id string resource; Long.parseLong throws NumberFormatException
     * during construction if that resource is not a whole number, so the adapter cannot be built
     * in that case.
     */
    private final long mTeamId;

    private int mOwnTeamColor;
    private int mOtherTeamColor;

    private Typeface mOwnFont;
    private Typeface mOtherFont;

    public FairplayAdapter(Context context) {
        final Resources resources = context.getResources();
        String clubId = resources.getString(R.string.club_id);
        mTeamId = Long.parseLong(clubId);

        mOwnTeamColor = ContextCompat.getColor(context, R.color.app_blue);
        mOtherTeamColor = ContextCompat.getColor(context, R.color.app_black);

        mOwnFont = AppSettings.getFont(context, AppSettings.FontType.UNIVERSE_BOLD);
        mOtherFont = AppSettings.getFont(context, AppSettings.FontType.UNIVERSE);
    }

    /**
     * Keeps the given list by reference rather than copying it, and redraws every row; passing
     * null makes getItemCount report zero rows.
     */
    public void setData(List<FairplayModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public FairplayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fairplay, parent, false);
        return new FairplayHolder(view);
    }

    @Override
    public void onBindViewHolder(FairplayHolder holder, int position) {
        final Context context = holder.itemView.getContext();

        final FairplayModel model = mData.get(position);

        // The own club shows its full name and other clubs show their nickname, but the next line
        // falls back to the name whenever the nickname is null or empty. Example: the own club
        // with name Y and nickname X shows Y, another club with nickname X shows X, and any club
        // with an empty nickname shows its name.
        final String preferredName = (mTeamId == model.getClubId()) ? model.getName() : model.getNickname();
        final String clubName = TextUtils.isEmpty(model.getNickname()) ? model.getName() : preferredName;
        holder.teamName.setText(clubName);

        holder.rank.setText(String.valueOf(model.getRank()));

        final String points = String.valueOf(model.getPoints());
        final String red = String.valueOf(model.getRedCards());
        final String yellow = String.valueOf(model.getYellowCards());
        final String redYellow = String.valueOf(model.getYellowRedCards());

        holder.points.setText(points);
        holder.red.setText(red);
        holder.yellow.setText(yellow);
        holder.redYellow.setText(redYellow);

        AppHelper.loadLogo(context, holder.image, model.getClubLogoMedium(), false);

        // Color and font are set on every bind, not only for the own club, because RecyclerView
        // reuses holders; a row once styled for the own club would otherwise keep that color and
        // bold font after being rebound to another club.
        int color = mOtherTeamColor;
        Typeface font = mOtherFont;

        if (mTeamId == model.getClubId()) {
            color = mOwnTeamColor;
            font = mOwnFont;
        }

        holder.teamName.setTextColor(color);
        holder.rank.setTextColor(color);
        holder.red.setTextColor(color);
        holder.yellow.setTextColor(color);
        holder.points.setTextColor(color);
        holder.redYellow.setTextColor(color);

        holder.teamName.setTypeface(font, Typeface.NORMAL);
        holder.rank.setTypeface(font, Typeface.NORMAL);
        holder.points.setTypeface(font, Typeface.NORMAL);
        holder.red.setTypeface(font, Typeface.NORMAL);
        holder.yellow.setTypeface(font, Typeface.NORMAL);
        holder.redYellow.setTypeface(font, Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setData gives a non-null list, so onBindViewHolder, which reads
        // mData without a check, is not called before then.
        return mData != null ? mData.size() : 0;
    }

    public static class FairplayHolder extends RecyclerView.ViewHolder {
        public final TextView teamName;
        public final TextView points;
        public final TextView rank;
        public final TextView red;
        public final TextView yellow;
        public final TextView redYellow;
        public final ImageView image;

        public FairplayHolder(View itemView) {
            super(itemView);
            rank = (TextView) itemView.findViewById(R.id.rank);
            teamName = (TextView) itemView.findViewById(R.id.teamname);
            red = (TextView) itemView.findViewById(R.id.red);
            points = (TextView) itemView.findViewById(R.id.points);
            yellow = (TextView) itemView.findViewById(R.id.yellow);
            redYellow = (TextView) itemView.findViewById(R.id.redYellow);
            image = (ImageView) itemView.findViewById(R.id.flag);
        }
    }
}
