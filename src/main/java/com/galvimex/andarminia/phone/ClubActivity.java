/*
 * Shows three club pages (squad, club and stadium) in a ViewPager, with a ButtonBar kept in sync
 * in both directions. A tab click selects its button, the selection listener moves the pager and
 * refreshes the banner, and swiping the pager selects the matching button and tracks club or
 * stadium screens. The ad page id is derived from whichever button is selected, so it follows the
 * visible page.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.fragment.SquadFragment;
import com.galvimex.andarminia.fragment.WebPagesFragment;
import com.galvimex.andsportfive.fragment.EmptyFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.view.ButtonBar;

public class ClubActivity extends BaseArminiaDrawerActivity {
    private ButtonBar mButtonBar;
    private ViewPager mViewPager;

    public static Intent getLaunchIntent(final Context context) {
        return new Intent(context, ClubActivity.class);
    }

    @Override
    public int getCurrentMenuId() {
        return R.id.menu_club;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_club;
    }

    @Override
    void initViews() {
        super.initViews();

        mButtonBar = findViewById(R.id.button_bar);
        mViewPager = findViewById(R.id.view_pager);

        mViewPager.setAdapter(new ClubFragmentAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        mButtonBar.setOnSelectedChangeListener(mOnSelectedChangeListener);
        // The listeners are attached before this, so the starting squad selection lines up with
        // pager position 0.
        mButtonBar.select(R.id.tab_squad);

        findViewById(R.id.tab_squad).setOnClickListener(mOnClickListener);
        findViewById(R.id.tab_club).setOnClickListener(mOnClickListener);
        findViewById(R.id.tab_stadium).setOnClickListener(mOnClickListener);
    }

    @Override
    protected int getAdPageResourceId() {
        // Any selection other than club or stadium, including none, maps to the squad ad page.
        final int selectedId = mButtonBar.getSelectedId();
        if (selectedId == R.id.tab_club) {
            return R.string.ad_page_id_club_team;
        }
        if (selectedId == R.id.tab_stadium) {
            return R.string.ad_page_id_club_stadium;
        }
        return R.string.ad_page_id_club_squad;
    }

    private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            int buttonId;
            String analyticsScreen = null;
            // Only the club and stadium pages send a screen event here; the squad page sends none
            // from this listener.
            switch (position) {
                case ClubFragmentAdapter.POSITION_CLUB:
                    buttonId = R.id.tab_club;
                    analyticsScreen = "/club/verein/index";
                    break;
                case ClubFragmentAdapter.POSITION_STADIUM:
                    buttonId = R.id.tab_stadium;
                    analyticsScreen = "/club/stadion/index";
                    break;
                default:
                    buttonId = R.id.tab_squad;
            }

            if (analyticsScreen != null) {
                FirebaseAnalyticsUtils.INSTANCE.trackScreen(ClubActivity.this, analyticsScreen);
            }
            // Selecting the button triggers onSelectedChange again, but the pager is already on
            // that position, so the check below stops a loop.
            mButtonBar.select(buttonId);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mButtonBar.select(v.getId());
        }
    };

    private ButtonBar.OnSelectedChangeListener mOnSelectedChangeListener = new ButtonBar.OnSelectedChangeListener() {
        @Override
        public void onSelectedChange(View view, int selectedId) {
            int position;

            switch (selectedId) {
                case R.id.tab_club:
                    position = ClubFragmentAdapter.POSITION_CLUB;
                    break;
                case R.id.tab_stadium:
                    position = ClubFragmentAdapter.POSITION_STADIUM;
                    break;
                default:
                    position = ClubFragmentAdapter.POSITION_SQUAD;
            }

            if (mViewPager.getCurrentItem() != position) {
                // Passing false jumps without the scroll animation.
                mViewPager.setCurrentItem(position, false);
            }

            // Runs after every selection, so the banner uses the ad page id of the newly selected
            // tab.
            showBanner();
        }
    };

    /**
     * Maps fixed positions 0 to 2 to squad, club and stadium fragments; any other position would
     * get an EmptyFragment.
     */
    private static class ClubFragmentAdapter extends FragmentPagerAdapter {
        public static final int POSITION_SQUAD = 0;
        public static final int POSITION_CLUB = 1;
        public static final int POSITION_STADIUM = 2;

        public static final int COUNT = 3;

        public ClubFragmentAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            Fragment fragment;

            switch (position) {
                case POSITION_CLUB:
                    // Both web pages use the same fragment type, told apart only by the page key
                    // passed in.
                    fragment = WebPagesFragment.newInstance("Verein_dsc");
                    break;
                case POSITION_STADIUM:
                    fragment = WebPagesFragment.newInstance("Stadion_dsc");
                    break;
                case POSITION_SQUAD:
                    fragment = SquadFragment.newInstance();
                    break;
                default:
                    fragment = EmptyFragment.newInstance();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return COUNT;
        }
    }
}
