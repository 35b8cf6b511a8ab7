/*
 * Shows one match center part at a time for the club's championship or cup. Two ButtonBars share
 * one listener. initViews labels the competition tabs from the stored ClubTournament entries,
 * preselects the championship and then the match-day part. From then on, any selection change in
 * either bar runs showPart, which reads both bars' current ids and swaps a newly built fragment
 * into match_center_container. The bars hold the only selection state; no field records the
 * current part or competition.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.fragment.MatchCenterCalendarFragment;
import com.galvimex.andarminia.fragment.MatchCenterHomeFragment;
import com.galvimex.andarminia.fragment.MatchCenterRankingFragment;
import com.galvimex.andarminia.fragment.MatchCenterStatisticsFragment;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.andsportfive.view.ButtonBar;

/**
 * Match center of the club's championship or cup, chosen in the upper ButtonBar: the match day,
 * the season's fixtures, the table and the statistics, one at a time through the lower one. Each
 * part tracks its own screen.
 */
public class MatchCenterActivity extends BaseArminiaDrawerActivity {

    private ButtonBar mButtonBar;
    private ButtonBar mCompetitionBar;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, MatchCenterActivity.class);
    }

    @Override
    void initViews() {
        super.initViews();
        // Both bars are kept as fields because showPart reads their selected ids on every change.
        mButtonBar = findViewById(R.id.button_bar);
        mCompetitionBar = findViewById(R.id.competition_bar);
        ((TextView) findViewById(R.id.tab_championship)).setText(PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP).tournamentName);
        ((TextView) findViewById(R.id.tab_cup)).setText(PreferenceUtils.getClubTournament(ClubTournament.Type.DFB_POKAL).tournamentName);
        // The competition is selected before any listener is attached, so every showPart call
        // finds a competition already chosen.
        mCompetitionBar.select(R.id.tab_championship);
        // Choosing a part or a competition builds the chosen part for the chosen competition.
        ButtonBar.OnSelectedChangeListener listener = new ButtonBar.OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(View view, int selectedId) {
                showPart();
            }
        };
        // One listener serves both bars, because a change in either needs the same rebuild from
        // both selections.
        mCompetitionBar.setOnSelectedChangeListener(listener);
        mButtonBar.setOnSelectedChangeListener(listener);
        // This selection comes after both listeners are set, so if ButtonBar reports it, showPart
        // runs with both selections in place.
        mButtonBar.select(R.id.tab_match_day);
    }

    private void showPart() {
        // Only the cup tab maps to DFB_POKAL; any other selected id falls back to the
        // championship.
        final ClubTournament competition = PreferenceUtils.getClubTournament(mCompetitionBar.getSelectedId() == R.id.tab_cup
                ? ClubTournament.Type.DFB_POKAL : ClubTournament.Type.CHAMPIONSHIP);
        final Fragment part;
        switch (mButtonBar.getSelectedId()) {
            case R.id.tab_fixtures:
                part = MatchCenterCalendarFragment.newInstance(competition);
                break;
            case R.id.tab_table:
                // The table is the championship's: its part reads it itself.
                part = MatchCenterRankingFragment.newInstance();
                break;
            case R.id.tab_statistics:
                part = MatchCenterStatisticsFragment.newInstance(competition);
                break;
            // The default covers tab_match_day and any id not listed above, so the match-day part
            // shows whenever the selection is not fixtures, table or statistics.
            default:
                part = MatchCenterHomeFragment.newInstance(competition);
        }
        // replace drops the previous part, so only one part lives in the container, and each
        // change builds a new fragment rather than reusing the old one.
        getSupportFragmentManager().beginTransaction().replace(R.id.match_center_container, part).commit();
    }

    @Override
    protected boolean hasRefreshItem() {
        return true;
    }

    @Override
    public int getCurrentMenuId() {
        return R.id.menu_match_center;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_center;
    }

    @Override
    protected int getAdPageResourceId() {
        return R.string.ad_page_id_match_detail_championship;
    }
}
