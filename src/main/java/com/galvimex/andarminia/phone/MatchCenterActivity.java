package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;
import android.view.View;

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
 * Match center of the club's championship: the match day, the season's fixtures, the table and
 * the statistics, one at a time through the ButtonBar. Each part tracks its own screen.
 */
public class MatchCenterActivity extends BaseArminiaDrawerActivity {

    private ButtonBar mButtonBar;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, MatchCenterActivity.class);
    }

    @Override
    void initViews() {
        super.initViews();
        mButtonBar = findViewById(R.id.button_bar);
        mButtonBar.setOnSelectedChangeListener(new ButtonBar.OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(View view, int selectedId) {
                showPart(selectedId);
            }
        });
        mButtonBar.select(R.id.tab_match_day);
    }

    private void showPart(int selectedId) {
        final ClubTournament championship = PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP);
        final Fragment part;
        switch (selectedId) {
            case R.id.tab_fixtures:
                part = MatchCenterCalendarFragment.newInstance(championship);
                break;
            case R.id.tab_table:
                part = MatchCenterRankingFragment.newInstance();
                break;
            case R.id.tab_statistics:
                part = MatchCenterStatisticsFragment.newInstance(championship);
                break;
            default:
                part = MatchCenterHomeFragment.newInstance(championship);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.match_center_container, part).commit();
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
