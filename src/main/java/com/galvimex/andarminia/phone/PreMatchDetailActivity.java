/*
 * Shows a match that has not started yet: a pre-match fragment above a calendar fragment for the
 * match's tournament round. The Match arrives as a parcelable extra built by getLaunchIntent.
 * onCreate stores it before the base class's onCreate runs, because initViews and
 * getAdPageResourceId both read mMatch.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.fragment.MatchCenterCalendarFragment;
import com.galvimex.andarminia.fragment.NotStartedMatchFragment;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.util.PreferenceUtils;

public class PreMatchDetailActivity extends BaseArminiaUpActivity {
    private static final String EXTRA_MATCH = "extra_match";
    private Match mMatch;

    public static Intent getLaunchIntent(Context context, Match match) {
        Intent intent = new Intent(context, PreMatchDetailActivity.class);
        intent.putExtra(EXTRA_MATCH, match);
        return intent;
    }

    /**
     * mMatch is assigned before super.onCreate, so it is already set for anything the base setup
     * calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mMatch = getIntent().getParcelableExtra(EXTRA_MATCH);
        super.onCreate(savedInstanceState);
    }

    @Override
    void initViews() {
        setContentView(R.layout.activity_base_up);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        final ViewGroup contentContainer = (ViewGroup) findViewById(R.id.main_container);
        LayoutInflater.from(this).inflate(R.layout.activity_pre_match_detail, contentContainer, true);
        mMatch.isPokal(getApplicationContext());
        // Looks up the tournament stored in preferences under the match's tournament id. The
        // calendar fragment uses it together with the match's round id.
        ClubTournament tournament = PreferenceUtils.getClubTournament(mMatch.fk_tournament_id);
        // Both containers are replaced in one commit. The calendar fragment gets the tag
        // "journey", so it can later be found by that tag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.match_container, NotStartedMatchFragment.newInstance(mMatch))
                .replace(R.id.calendar_container, MatchCenterCalendarFragment.newInstance(tournament, mMatch.match_round_id), "journey")
                .commit();
    }

    @Override
    protected int getAdPageResourceId() {
        // Picks the cup ad page when the match is a cup match and the championship one otherwise.
        // If mMatch is null, it falls back to the championship id.
        return mMatch != null && mMatch.isPokal(getApplicationContext()) ? R.string.ad_page_id_match_detail_cup : R.string.ad_page_id_match_detail_championship;
    }
}
