/*
 * Shows a club's squad split by playing position, one position at a time, in a paged list.
 * onViewCreated reads the championship tournament from preferences, starts the squad request and
 * then creates the pager adapter. The response arrives on the main thread; it stores the squad
 * container, fills the adapter for the current position, swaps the view switcher off its loading
 * child and checks the goalkeeper button. The radio group's listener keeps mCurIdx in step with
 * the checked button, and getPlayerType and getPlayerPosition both derive from that index, so one
 * index picks the adapter's type string, the list key and the analytics path. A player tap opens a
 * detail screen over the current position's list.
 */
package com.galvimex.andarminia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.adapter.PlayersFragmentAdapter;
import com.galvimex.andarminia.phone.PlayerDetailActivity;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.squad.SquadContainer;
import com.galvimex.sportfive.model.squad.SquadModel;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicatorWithoutAnimation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class SquadFragment extends NetcoDataFragment implements PlayersFragment.OnPlayerClickListener {

    /**
     * Keys handed to getSquadPositionsList to pick one position's list; getPlayerPosition maps
     * mCurIdx onto them.
     */
    public static final String GOALKEEPER = "goalie";
    public static final String DEFENDER = "defenseman";
    public static final String MIDFIELDER = "mid-fielder";
    public static final String FORWARD = "forward";
    /**
     * Values of mCurIdx set by the radio listener; the officials index has neither a list key nor
     * a type, so both mappers return null for it.
     */
    private static final int POSITION_GOALKEEPER = 0;
    private static final int POSITION_DEFENDER = 1;
    private static final int POSITION_MID = 2;
    private static final int POSITION_FORWARD = 3;
    private static final int POSITION_OFFICIALS = 4;
    private Bundle mBunPlayers;
    private ViewSwitcher mSwitcher;
    private RadioGroup mRadioGroup;
    private ViewPager viewPager;
    private CirclePageIndicatorWithoutAnimation indicator;
    private ImageView mTeamImageView;
    private Disposable disposable;
    private SquadContainer squadContainer;
    private PlayersFragmentAdapter mAdapter;
    /**
     * Index of the selected position, starting at 0, so the first data set before any button
     * change is the goalkeepers.
     */
    private int mCurIdx;
    private ArrayList<String> mIndexes;

    public static SquadFragment newInstance() {
        return new SquadFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_team_members;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mSwitcher = view.findViewById(R.id.view_switcher);
        viewPager = view.findViewById(R.id.view_pager);
        mRadioGroup = view.findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(mPositionChangeListener);
        mTeamImageView = findViewById(R.id.team_image);
        TextView textView = view.findViewById(R.id.head_top_text);
        // The header title takes the season name from the stored championship tournament.
        textView.setText(getString(R.string.title_club, PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP).seasonName));
        indicator = findViewById(R.id.circle_indicator);
        // The request starts before mAdapter exists; its result is posted to the main thread and
        // so arrives after this method has created the adapter.
        loadData();
        mAdapter = new PlayersFragmentAdapter(getChildFragmentManager(), indicator);
        viewPager.setAdapter(mAdapter);
        indicator.setViewPager(viewPager);
    }

    private void loadData() {
        ClubTournament tournament = PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP);
        int tournamentId = tournament.tournamentId;
        long clubId = tournament.teamId;
        // Any earlier subscription goes to releaseDisposable before the new one replaces it in the
        // field.
        SportfiveRxApplication.releaseDisposable(disposable);
        disposable = SportfiveApi.getMediaCenterApiManager().getSquad(tournamentId, clubId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<SquadContainer>() {
                    @Override
                    public void onSuccess(SquadContainer result) {
                        squadContainer = result;
                        // Data for the current index is set here because check() below raises no
                        // change event when the goalkeeper button is already checked.
                        mAdapter.setData(getPlayerType(), squadContainer.getSquadPositionsList(getPlayerPosition()));
                        mSwitcher.setDisplayedChild(1);
                        // If another button was checked while loading, this check fires the
                        // listener, which resets mCurIdx to goalkeeper and sets the goalkeeper
                        // list again.
                        mRadioGroup.check(R.id.btn_goalkeeper);// first display goalkeeper
                        viewPager.setCurrentItem(0, false);
                        String url = squadContainer.getImage().getUrl();
                        Picasso.with(getApplicationContext()).load(url)
                                .fit().centerCrop().placeholder(R.drawable.news_placeholder_big)
                                .into(mTeamImageView);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("yyy", "onError ", e);
                        // Errors only leave the loading view; the pager stays empty.
                        mSwitcher.setDisplayedChild(1);
                    }
                });

    }

    /**
     * Type string that the adapter and the analytics path receive for the current index; officials
     * and any unknown index give null.
     */
    private String getPlayerType() {
        switch (mCurIdx) {
        case POSITION_GOALKEEPER:
            return "tor";
        case POSITION_DEFENDER:
            return "abwehr";
        case POSITION_MID:
            return "mittelfeld";
        case POSITION_FORWARD:
            return "sturm";
        case POSITION_OFFICIALS:
            return null;
        default:
            return null;

        }
    }

    /**
     * List key for the current index; for officials the container is asked with a null key.
     */
    private String getPlayerPosition() {
        switch (mCurIdx) {
        case POSITION_GOALKEEPER:
            return GOALKEEPER;
        case POSITION_DEFENDER:
            return DEFENDER;
        case POSITION_MID:
            return MIDFIELDER;
        case POSITION_FORWARD:
            return FORWARD;
        case POSITION_OFFICIALS:
            return null;
        default:
            return null;

        }
    }

    private RadioGroup.OnCheckedChangeListener mPositionChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Unknown button ids leave mCurIdx unchanged, so the previous position's data is set
            // again.
            switch (checkedId) {
            case R.id.btn_goalkeeper:
                mCurIdx = POSITION_GOALKEEPER;
                break;
            case R.id.btn_defender:
                mCurIdx = POSITION_DEFENDER;
                break;
            case R.id.btn_midfielder:
                mCurIdx = POSITION_MID;
                break;
            case R.id.btn_forward:
                mCurIdx = POSITION_FORWARD;
                break;
            case R.id.btn_coach:
                mCurIdx = POSITION_OFFICIALS;
                break;
            }
            // The type is formatted with %s, so the officials tab is tracked as
            // /club/kader/null/index.
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), String.format("/club/kader/%s/index",
                    getPlayerType()));
            String type = getPlayerType();
            // No squad yet when the restored view checks its button again before the squad has
            // arrived (onSuccess then sets the data), nor after a failed load.
            if (squadContainer != null) {
                mAdapter.setData(type, squadContainer.getSquadPositionsList(getPlayerPosition()));
            }
        }
    };

    @Override
    public void onPlayerClick(SquadModel player) {
        // Looks up the clicked player by equals in the current position's list; if none matches,
        // position stays 0 and the detail screen opens at the first entry.
        List<SquadModel> squadList = squadContainer.getSquadPositionsList(getPlayerPosition());
        int position = 0;
        for (int i = 0; i < squadList.size(); i++) {
            if (squadList.get(i).equals(player)) {
                position = i;
                break;
            }
        }
        // The whole list and the found index go along, plus a flag that is true only on the
        // officials tab.
        Intent intent = PlayerDetailActivity.getLaunchIntent(getActivity(), squadList, position, mCurIdx == POSITION_OFFICIALS, getPlayerType());
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Released with the view, since the callbacks touch views found in onViewCreated.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }
}
