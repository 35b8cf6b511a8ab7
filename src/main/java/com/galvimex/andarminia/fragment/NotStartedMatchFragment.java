/*
 * Shows an upcoming match card with both team logos and a countdown of days, hours, minutes and
 * seconds to kick-off. The countdown is a CountDownTimer that ticks once a second and writes into
 * the timer text views through fillLeftTime. It is started when the view is built, cancelled in
 * onPause, and rebuilt in onResume while the match has not started. Only one timer is kept in
 * mTimer, and an old one is cancelled before a new one replaces it.
 */
package com.galvimex.andarminia.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.phone.PreMatchDetailActivity;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;

import java.util.Date;
import java.util.Locale;

public class NotStartedMatchFragment extends NetcoDataFragment {
    private static final String PARAM_MATCH = "param_match";
    private static final String PARAM_SHOULD_FILTER = "param_add_paddings";
    private Match mMatch;
    /**
     * The single countdown; it stays null until a view with a positive match time is built.
     */
    private MatchCountDownTimer mTimer;

    public static NotStartedMatchFragment newInstance(Match match) {
        final NotStartedMatchFragment fragment = new NotStartedMatchFragment();

        final Bundle args = new Bundle();
        args.putParcelable(PARAM_MATCH, match);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home_match_next;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMatch = getArguments().getParcelable(PARAM_MATCH);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Inside PreMatchDetailActivity the card gets no click listener, so a tap there does not
        // reach AppHelper.onClickMatch.
        if (!(getActivity() instanceof PreMatchDetailActivity)) {
            v.setOnClickListener(mOnClickListener);
        }
        initNextMatchView(v, mMatch);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the match has not started yet, restart the countdown timer
        if (mMatch.isNotStarted()) {
            final long nextMatchTime = mMatch.match_date.getTime();
            // A match time of 0 or earlier counts as unknown, and no countdown is started.
            if (nextMatchTime > 0) {
                // A match time already in the past gives a span of 0 or less: the timer finishes at
                // once and shows no time left.
                long timeLeft = nextMatchTime - new Date().getTime();

                // Cancelling first keeps a timer started in initNextMatchView, or in an earlier
                // resume, from running beside the new one.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new MatchCountDownTimer(timeLeft, 1000/* 1 sec for countdown */);
                mTimer.start();
            }
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppHelper.onClickMatch(v.getContext(), mMatch);
        }
    };

    private void initNextMatchView(View view, Match match) {
        final ImageView homeTeamIcon = view.findViewById(R.id.home_team_icon);
        final ImageView awayTeamIcon = view.findViewById(R.id.away_team_icon);
        AppHelper.loadLogo(getApplicationContext(), homeTeamIcon, match.homeTeam, true);
        AppHelper.loadLogo(getApplicationContext(), awayTeamIcon, match.awayTeam, true);

        final long nextMatchTime = match.match_date.getTime();
        // Here the timer starts whether or not the match has started; only a time of 0 or earlier
        // skips it.
        if (nextMatchTime > 0) {
            long timeLeft = nextMatchTime - System.currentTimeMillis();

            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new MatchCountDownTimer(timeLeft, 1000/* 1 sec for countdown */);
            mTimer.start();
        }
    }

    /**
     * Fills the time left until the match date into the timer views
     */
    private void fillLeftTime(long timeLeft) {
        // Ticks may still arrive when the fragment has no view; they are ignored then.
        if (getView() == null) {
            return;
        }

        // Clamped so a negative span shows 00 in every field instead of negative numbers.
        if (timeLeft < 0) {
            timeLeft = 0;
        }

        // Each field divides the remainder left below the next larger unit. For example,
        // 93,784,000 ms gives 1 day, then 7,384,000 ms gives 2 hours, 184,000 ms gives 3 minutes
        // and 4,000 ms gives 4 seconds, shown as 01, 02, 03 and 04. Beyond 99 days the field shows
        // three digits, since %02d only pads.
        long value = timeLeft / (24 * 60 * 60 * 1000L);
        ((TextView) findViewById(R.id.text_time_days)).setText(String.format(Locale.ENGLISH, "%02d", value));

        value = timeLeft % (24 * 60 * 60 * 1000L) / (60 * 60 * 1000L);
        ((TextView) findViewById(R.id.text_time_hours)).setText(String.format(Locale.ENGLISH, "%02d", value));

        value = timeLeft % (60 * 60 * 1000L) / (60 * 1000L);
        ((TextView) findViewById(R.id.text_time_minutes)).setText(String.format(Locale.ENGLISH, "%02d", value));

        value = timeLeft % (60 * 1000L) / 1000L;
        ((TextView) findViewById(R.id.text_time_seconds)).setText(String.format(Locale.ENGLISH, "%02d", value));
    }

    /**
     * An inner class, so its callbacks reach fillLeftTime of the enclosing fragment. onFinish
     * forces every field to zero because the last tick may have reported more than zero.
     */
    private class MatchCountDownTimer extends CountDownTimer {
        public MatchCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            fillLeftTime(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            fillLeftTime(0);
        }
    }
}
