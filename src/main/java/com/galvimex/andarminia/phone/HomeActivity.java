package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ad4screen.sdk.A4S;
import com.galvimex.andarminia.R;
import com.galvimex.andarminia.fragment.HomeNewsCarouselFragment;
import com.galvimex.andarminia.fragment.HomeVideosCarouselFragment;
import com.galvimex.andarminia.fragment.PrevNextMatchContainerFragment;
import com.galvimex.andarminia.fragment.ad.AdToasterFragment;
import com.galvimex.andarminia.util.AnalyticsTags;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;

/**
 * The start screen: the news and video carousels, the club's previous and next match, and the
 * toaster ad. The toolbar shows the live item on a match day.
 */
public class HomeActivity extends BaseArminiaDrawerActivity {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash locks both while it is up; the first screen after it unlocks them.
        A4S.get(this).setPushNotificationLocked(false);
        A4S.get(this).setInAppDisplayLocked(false);
    }

    @Override
    void initViews() {
        super.initViews();
        // A competition id of 0 shows the previous and next match over all competitions.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_news_container, new HomeNewsCarouselFragment())
                .replace(R.id.home_match_container, PrevNextMatchContainerFragment.newInstance(0))
                .replace(R.id.home_videos_container, new HomeVideosCarouselFragment())
                .replace(R.id.home_toaster_container, AdToasterFragment.newInstance(getString(R.string.ad_page_id_home_toaster)))
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkLiveMatch();
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, AnalyticsTags.HOME);
    }

    @Override
    protected boolean hasRefreshItem() {
        return true;
    }

    @Override
    public int getCurrentMenuId() {
        return R.id.menu_home;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }
}
