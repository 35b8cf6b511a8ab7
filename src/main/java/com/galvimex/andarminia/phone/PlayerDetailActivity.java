/*
 * Shows a swipeable pager of squad member detail pages that opens on the member the caller picked.
 * The caller builds the intent with getLaunchIntent. initViews reads those extras back, gives the
 * list and the officials flag to PlayerDetailsAdapter, and jumps to the start position. It then
 * reports a Firebase Analytics screen view for the first page and for each later page selection.
 * mPlayers, mPosition and mPlayerType are shared between initViews and the page listener, so all
 * three must be loaded before the listener first runs.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.adapter.PlayerDetailsAdapter;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.sportfive.model.squad.SquadModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlayerDetailActivity extends BaseArminiaUpActivity {
    public static final String POSITION = "Position";
    public static final String PLAYERS_LIST = "PlayersList";
    protected int mPosition = 0;
    protected ArrayList<SquadModel> mPlayers;
    protected ViewPager mViewPager;
    public static final String EXTRA_PLAYER_TYPE = "extra_player_type";
    public static final String EXTRA_IS_OFFICIALS = "is_officials";
    private String mPlayerType;
    /**
     * Records the current page and tracks it as a screen path built from the player type and the
     * member's name. For example, type "t" and name "N" give "/club/kader/t/N". Locale.ENGLISH
     * keeps the formatting the same on any device locale.
     */
    private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mPosition = position;
            // The position must be a valid index into mPlayers, or get throws.
            SquadModel model = mPlayers.get(position);
            String pageName = String.format(Locale.ENGLISH, "/club/kader/%s/%s", mPlayerType, model.getName());
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(PlayerDetailActivity.this, pageName);
        }
    };

    /**
     * The players are copied into a new ArrayList that travels as the extra which initViews reads
     * back as the list. FLAG_ACTIVITY_NO_ANIMATION suppresses the opening transition.
     */
    public static Intent getLaunchIntent(Context context, List<SquadModel> players, int position, boolean isOfficialPage, String playerType) {
        return new Intent(context, PlayerDetailActivity.class)
                .putExtra(PLAYERS_LIST, new ArrayList<>(players))
                .putExtra(POSITION, position)
                .putExtra(EXTRA_IS_OFFICIALS, isOfficialPage)
                .putExtra(EXTRA_PLAYER_TYPE, playerType)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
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
        LayoutInflater.from(this).inflate(R.layout.activity_player_details, contentContainer, true);
        Intent intent = getIntent();
        mPlayerType = intent.getStringExtra(EXTRA_PLAYER_TYPE);
        mPlayers = intent.getParcelableArrayListExtra(PLAYERS_LIST);
        // Falls back to -1 when the extra is absent.
        mPosition = intent.getIntExtra(POSITION, -1);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new PlayerDetailsAdapter(mPlayers, intent.getBooleanExtra(EXTRA_IS_OFFICIALS, false)));
        // The listener is attached only after this jump, so the pager does not report the start
        // page. The direct onPageSelected call below tracks it exactly once.
        mViewPager.setCurrentItem(mPosition);

        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mOnPageChangeListener.onPageSelected(mPosition);
    }
}
