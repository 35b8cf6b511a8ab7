/*
 * Renders one match card from a Match passed in as an argument: team logos and names, the final
 * and half-time scores, and a line with tournament, match day and date. newInstance parcels the
 * match into the arguments and onCreate reads it back. The same match is used both to fill the
 * view and to open the match when the card is tapped.
 */
package com.galvimex.andarminia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andarminia.util.DateUtils;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;

import java.util.Locale;

public class MatchFragment extends NetcoDataFragment {
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String PARAM_MATCH = "param_match";
    /**
     * Tournament, match day name and date joined by " - ", giving a line such as "TOURNAMENT - day
     * - date".
     */
    private static final String MATCH_INFO_FORMAT = "%s - %s - %s";
    /**
     * Used when there is no match day name, leaving only tournament and date.
     */
    private static final String MATCH_INFO_SHORT_FORMAT = "%s - %s";
    private Match mMatch;

    public static MatchFragment newInstance(Match match) {
        final MatchFragment fragment = new MatchFragment();

        final Bundle args = new Bundle();
        args.putParcelable(PARAM_MATCH, match);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home_match_prev;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMatch = getArguments().getParcelable(PARAM_MATCH);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // The whole card is the tap target; a click hands the parceled match to
        // AppHelper.onClickMatch.
        v.setOnClickListener(mOnClickListener);
        initPrevMatchView(v, mMatch);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppHelper.onClickMatch(v.getContext(), mMatch);
        }
    };

    private void initPrevMatchView(View view, Match match) {
        final TextView matchScore = view.findViewById(R.id.match_score);
        // A negative score on either side counts as no score and shows the not-started text. For
        // example, 2 and 1 fill score_pattern with 2 and 1, while 2 and -1 falls to the else
        // branch.
        if (match.homeTeam.score >= 0 && match.awayTeam.score >= 0) {
            matchScore
                    .setText(getApplicationContext().getString(R.string.score_pattern, match.homeTeam.score, match.awayTeam.score));
        } else {
            matchScore.setText(R.string.score_match_not_started);
        }

        AppHelper.loadLogo(getApplicationContext(), view.findViewById(R.id.home_team_icon), match.homeTeam, true);
        AppHelper.loadLogo(getApplicationContext(), view.findViewById(R.id.away_team_icon), match.awayTeam, true);
        final TextView matchHalfScore = view.findViewById(R.id.match_score_half);
        // The half-time line only shows when both first-period scores are zero or more; otherwise
        // GONE removes it so it takes no space.
        if (match.homeTeam.scorePeriod1 >= 0 && match.awayTeam.scorePeriod1 >= 0) {
            matchHalfScore.setText(getApplicationContext().getString(R.string.score_pattern_half, match.homeTeam.scorePeriod1, match.awayTeam.scorePeriod1));
            matchHalfScore.setVisibility(View.VISIBLE);
        } else {
            matchHalfScore.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.home_team_name)).setText(match.homeTeam.name);
        ((TextView) view.findViewById(R.id.away_team_name)).setText(match.awayTeam.name);

        final TextView matchInfo = view.findViewById(R.id.match_info);
        String matchDayName = AppHelper.getMatchDayName(getApplicationContext(), match);
        // An empty or null match day name selects the two-part format, so no empty segment between
        // separators appears.
        if (TextUtils.isEmpty(matchDayName)) {
            // The tournament name is upper-cased under the German locale, so casing does not
            // follow the device language, and String.format uses the same locale.
            matchInfo.setText(String.format(Locale.GERMAN, MATCH_INFO_SHORT_FORMAT, match.tournament_name.toUpperCase(Locale.GERMAN), DateUtils.getMatchDate(match.match_date)));
        } else {
            matchInfo.setText(String.format(Locale.GERMAN, MATCH_INFO_FORMAT, match.tournament_name.toUpperCase(Locale.GERMAN), matchDayName, DateUtils.getMatchDate(match.match_date)));
        }
    }
}
