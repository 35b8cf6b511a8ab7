/*
 * Shows a list of matches in a RecyclerView, one row per match with both logos, team names, an
 * optional date line and the score. The team stored for the given competition is highlighted. The
 * constructor fixes the list, finds the next upcoming match once and reads the stored team id.
 * Colors and typefaces are only loaded in onAttachedToRecyclerView, so row styling depends on the
 * adapter being attached before binding. Clicking a row opens the match only when either side
 * belongs to the current club.
 */
package com.galvimex.andarminia.adapter;

import android.content.Context;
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
import com.galvimex.andarminia.util.DateUtils;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.util.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MatchCenterCalendarAdapter extends RecyclerView.Adapter<MatchCenterCalendarAdapter.Holder> {
    private static final String MATCH_INFO_FORMAT = "%s - %s";

    private static final String DATE_ASSUMED = "d.MM.yyyy";
    private static final String DATE_FORMAT = "d.MM.yyyy - HH:mm 'UHR'";
    private static final String SCORE_FORMAT = "%1$s:%2$s";
    private final List<Match> mItems;
    public final int nextMatchPosition;
    private final boolean mDisplayDate;
    private final int mCompId;
    private final long mTeamId;
    private SimpleDateFormat mformat;
    private SimpleDateFormat mformatAssumed;
    private Typeface mOwnFont;
    private Typeface mOtherFont;
    private int mOwnTeamColor;
    private int mOtherTeamColor;
    private boolean mDisplayMatchDay;

    public MatchCenterCalendarAdapter(List<Match> items, boolean displayDate, int compId, boolean displayMatchDay) {
        mItems = items;
        // Must stay after mItems is assigned, because getNextMatchPosition reads it. The value is
        // never recomputed, so it reflects the clock at construction time.
        nextMatchPosition = getNextMatchPosition();
        mDisplayDate = displayDate;
        mCompId = compId;
        mDisplayMatchDay = displayMatchDay;
        // Each bound team's teamId is compared with this id to choose the own-team color and bold
        // font.
        mTeamId = PreferenceUtils.getClubTournament(compId).teamId;

        mformat = new SimpleDateFormat(DATE_FORMAT);
        mformatAssumed = new SimpleDateFormat(DATE_ASSUMED);
    }

    /**
     * Resolves the two colors and two typefaces from the RecyclerView's context; until this runs
     * these fields hold 0 and null.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        final Context context = recyclerView.getContext();
        mOwnTeamColor = ContextCompat.getColor(context, R.color.app_blue);
        mOtherTeamColor = ContextCompat.getColor(context, R.color.app_black);

        mOwnFont = AppSettings.getFont(context, AppSettings.FontType.UNIVERSE_BOLD);
        mOtherFont = AppSettings.getFont(context, AppSettings.FontType.UNIVERSE);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_matchcenter_calendar, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Context context = holder.itemView.getContext();
        final Match item = getItem(position);

        AppHelper.loadLogo(context, holder.homeLogo, item.homeTeam, false);
        AppHelper.loadLogo(context, holder.awayLogo, item.awayTeam, false);

        // Hiding the date line does not skip the text setup below; the text is still filled in,
        // just not shown.
        holder.matchDate.setVisibility(mDisplayDate ? View.VISIBLE : View.GONE);

        // A match without a definite time shows a fixed string in place of any date.
        if(!item.isTimeDefinite())
            holder.matchDate.setText(context.getString(R.string.not_yet_terminated));
        else {
            if (mDisplayMatchDay) {
                final String matchDay = AppHelper.getMatchDayName(context, item);
                // Joins the match day name and the date with " - ", so a day name A and a date B
                // give "A - B".
                holder.matchDate.setText(String.format(Locale.GERMAN, MATCH_INFO_FORMAT, matchDay, DateUtils.getMatchDate(item.match_date)));
            }
            else {
                // Built on every bind, with two-digit day and month and a dot between hour and
                // minute, so a kickoff at 15:30 shows as "15.30".
                final SimpleDateFormat gDateFormat = new SimpleDateFormat("dd.MM.yyyy - HH.mm", Locale.GERMAN);
                final String stringDate = gDateFormat.format(item.match_date);
                holder.matchDate.setText(stringDate);
            }
        }
        // Without a score the row reads "-:-"; with a home score of 2 and an away score of 1 it
        // reads "2:1".
        if (!item.hasScore()) {
            holder.score.setText(String.format(Locale.ENGLISH, SCORE_FORMAT,
                    "-", "-"));
        } else {
            holder.score.setText(String.format(Locale.ENGLISH, SCORE_FORMAT,
                    Integer.toString(item.homeTeam.score), Integer.toString(item.awayTeam.score)));
        }
        // Uses the nickname when it is non-empty, and otherwise falls back to the full name.
        holder.homeTeam.setText(!TextUtils.isEmpty(item.homeTeam.nickname) ? item.homeTeam.nickname : item.homeTeam.name);
        holder.awayTeam.setText(!TextUtils.isEmpty(item.awayTeam.nickname) ? item.awayTeam.nickname : item.awayTeam.name);

        // Both branches set color and font explicitly, because holders are recycled and a row that
        // was highlighted earlier would otherwise keep its own-team styling.
        if (item.homeTeam.teamId == mTeamId) {
            holder.homeTeam.setTextColor(mOwnTeamColor);
            holder.homeTeam.setTypeface(mOwnFont, Typeface.NORMAL);
        } else {
            holder.homeTeam.setTextColor(mOtherTeamColor);
            holder.homeTeam.setTypeface(mOtherFont, Typeface.NORMAL);
        }

        if (item.awayTeam.teamId == mTeamId) {
            holder.awayTeam.setTextColor(mOwnTeamColor);
            holder.awayTeam.setTypeface(mOwnFont, Typeface.NORMAL);
        } else {
            holder.awayTeam.setTextColor(mOtherTeamColor);
            holder.awayTeam.setTypeface(mOtherFont, Typeface.NORMAL);
        }

        holder.score.setTextColor(ContextCompat.getColor(context, R.color.app_black));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows that involve neither side of the current club stay clickable but do
                // nothing.
                if (AppHelper.getCurrentClubIdInt() == item.awayTeam.clubId || AppHelper.getCurrentClubIdInt() == item.homeTeam.clubId) {
                    AppHelper.onClickMatch(context, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Bind is never asked for a position when the list is null, since the count is then 0.
        return mItems != null ? mItems.size() : 0;
    }

    public Match getItem(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    public int getNextMatchPosition() {
        if (mItems == null || mItems.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < mItems.size(); i++) {
            // Returns the first match in list order whose date is later than now. It points at the
            // next match only if the list is sorted by date; with no future match, it falls back
            // to the last index.
            if (getItem(i).match_date.after(new Date())) {
                return i;
            }
        }
        return mItems.size() - 1;
    }

    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id.
        return 0;
    }

    /**
     * Looks up the six row views once per inflated row, so that binding does not repeat
     * findViewById.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public final TextView score;
        public final TextView homeTeam;
        public final TextView awayTeam;
        public final TextView matchDate;
        public final ImageView homeLogo;
        public final ImageView awayLogo;

        public Holder(View itemView) {
            super(itemView);
            score = (TextView) itemView.findViewById(R.id.score);
            homeTeam = (TextView) itemView.findViewById(R.id.homeTeam);
            awayTeam = (TextView) itemView.findViewById(R.id.awayTeam);
            matchDate = (TextView) itemView.findViewById(R.id.matchDate);
            homeLogo = (ImageView) itemView.findViewById(R.id.homeLogo);
            awayLogo = (ImageView) itemView.findViewById(R.id.awayLogo);
        }
    }
}
