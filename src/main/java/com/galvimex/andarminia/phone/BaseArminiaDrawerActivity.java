/*
 * Base activity that frames a screen in a navigation drawer with a toolbar and can poll for a
 * match to link from the toolbar. setContentView wraps the subclass layout in a base drawer layout
 * and places the menu fragment. A menu click only records the target intent and closes the drawer;
 * the drawer listener starts that intent once the closing slide nearly ends. checkLiveMatch polls
 * the match list every 30 seconds, stores a match dated today in mLiveMatch and rebuilds the
 * options menu, which then shows the live item. onStart and onStop cancel that poll.
 */
package com.galvimex.andarminia.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.fragment.ad.AdToolbarFragment;
import com.galvimex.andarminia.menu.MenuFragment;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.menu.MenuClickListener;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseArminiaDrawerActivity extends BaseArminiaActivity implements MenuClickListener {

    protected DrawerLayout mDrawerLayout;

    /**
     * Set by checkLiveMatch and never reset to null here. While it is null the live item is not
     * inflated, so MatchDetailActivity only receives a non-null match.
     */
    protected Match mLiveMatch;

    /**
     * Target picked in the drawer. launchActivity starts and clears it when the drawer finishes
     * closing, and null means there is nothing to start.
     */
    private Intent mIntentForLaunch;

    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNewIntent(getIntent());
    }

    @Override
    void initViews() {
        // Every lookup below depends on the views that setContentView inflates.
        setContentView(getLayoutId());
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout != null) {
            // Without a drawer in the layout no listener is attached, so an intent stored by
            // onMenuClick is never started.
            mDrawerLayout.setDrawerListener(mDrawerListener);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            View logo = toolbar.findViewById(R.id.toolbar_logo);
            // HomeActivity gets no logo click, so tapping the logo there does not start
            // HomeActivity again.
            if (logo != null && !(this instanceof HomeActivity)) {
                logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = HomeActivity.getLaunchIntent(BaseArminiaDrawerActivity.this);
                        startActivity(intent);
                    }
                });
            }
            // The toolbar ad is added only if the toolbar layout has a slot for it.
            if (toolbar.findViewById(R.id.toolbar_ad_container) != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.toolbar_ad_container, AdToolbarFragment.newInstance(getResources().getInteger(R.integer.ad_toolbar_format_id)))
                        .commit();
            }
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(R.drawable.ic_action_navigation_menu);
        }
    }

    @Override
    public void setContentView(int layoutId) {
        // The given layout is inflated into main_container of the base layout instead of replacing
        // it. For example, AlertsActivity's layout ends up inside the drawer frame.
        super.setContentView(getBaseLayoutId());
        ViewGroup container = (ViewGroup) findViewById(R.id.main_container);
        LayoutInflater.from(this).inflate(layoutId, container, true);
        Fragment menuFragment = getMenuFragment();
        // A subclass can return null from getMenuFragment to leave the drawer container empty.
        if (menuFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.drawer_container, menuFragment).commit();
        }
    }

    protected Fragment getMenuFragment() {
        return MenuFragment.newInstance();
    }

    @Override
    public void onMenuClick(int menuId) {
        // Choosing the current screen clears any pending target and returns without closing the
        // drawer.
        if (menuId == getCurrentMenuId()) {
            mIntentForLaunch = null;
            return;
        } else {
            Intent result = null;
            switch (menuId) {
                case R.id.menu_home:
                    result = HomeActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_match_center:
                    result = MatchCenterActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_club:
                    result = ClubActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_news:
                    result = NewsListActivity.getLaunchIntent(this, 0, null);
                    break;
                case R.id.menu_videos:
                    result = VideoListActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_emag:
                    result = EMagActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_calendar:
                    result = CalendarActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_social_hub:
                    result = SocialStreamActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_arminia_more:
                case R.id.menu_vip:
                case R.id.menu_tips:
                case R.id.menu_fanshop:
                case R.id.menu_ticketshop:
                    result = WebActivity.getLaunchIntent(this, AppHelper.getActivityUrl(menuId), menuId);
                    break;
                case R.id.menu_share:
                    result = ShareActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_alerts:
                    result = AlertsActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_xtip:
                    result = XTiPActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_contact:
                case R.id.menu_credits:
                    result = WebPagesActivity.getLaunchIntent(this, AppHelper.getActivityHandle(menuId), menuId);
                    break;
            }
            // The intent is not started here; it waits for the drawer's closing slide in
            // mDrawerListener. A menu id with no case leaves result null, so nothing starts.
            mIntentForLaunch = result;

            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawers();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The live item appears only after checkLiveMatch has found a match.
        if (mLiveMatch != null) {
            getMenuInflater().inflate(R.menu.menu_live, menu);
        }
        if (hasRefreshItem()) {
            getMenuInflater().inflate(R.menu.refresh_item, menu);
        }
        return true;
    }

    /** Whether the toolbar has the "Aktualisieren" item, which makes the screen's parts reload. */
    protected boolean hasRefreshItem() {
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mLiveMatch != null) {
            MenuItem item = menu.findItem(R.id.menu_live);
            if (item != null) {
                // The icon uses the active variant while the stored match reports isLive().
                item.setIcon(mLiveMatch.isLive() ? R.drawable.ic_live_match_active : R.drawable.ic_live_match);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
                return true;
            case R.id.menu_live:
                Intent intent = MatchDetailActivity.getLaunchIntent(this, mLiveMatch, 0, null);
                startActivity(intent);
                return true;
            case R.id.menu_refresh:
                sendRefresh();
                return true;
        }
        return false;
    }

    protected void checkLiveMatch() {
        SportfiveRxApplication.releaseDisposable(disposable);

        // Ticks at 0 ms and then every 30000 ms (30 seconds), and each tick fetches the matches. A
        // failed fetch becomes an empty list, so one error does not end the interval.
        disposable = Observable.interval(0, 30000, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<List<Match>>>() {
                    @Override
                    public ObservableSource<List<Match>> apply(Long tick) throws Exception {
                        return SportfiveApi.getMediaCenterApiManager().getMatches()
                            .onErrorResumeNext(Single.just(Collections.<Match>emptyList()))
                            .toObservable();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<Match>>() {
                    @Override
                    public void onNext(List<Match> matches) {
                        if (matches != null) {
                            // The first match for today wins. If no match is today, mLiveMatch
                            // keeps its previous value, and the menu is rebuilt whenever a
                            // non-null list arrives.
                            for (Match match : matches) {
                                if (match.isToday()) {
                                    mLiveMatch = match;
                                    break;
                                }
                            }
                            supportInvalidateOptionsMenu();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onStop() {
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onStop();
    }

    @Override
    protected void onStart() {
        // Any poll left from before is dropped on start too, so polling resumes only when
        // checkLiveMatch is called again.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onStart();
    }

    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
        float lastOffset = 0;
        final float BOUNDS_OFFSET = 0.015f;

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // Fires while the drawer is closing and almost shut. For example, offsets 0.30, 0.10
            // and 0.01 reach 0.01 < 0.015 and 0.01 < 0.10, so the pending intent starts.
            if (slideOffset < BOUNDS_OFFSET && slideOffset < lastOffset) {
                launchActivity();
            }
            this.lastOffset = slideOffset;
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(BaseArminiaDrawerActivity.this, "/menu");
        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };

    private void launchActivity() {
        if (mIntentForLaunch != null) {
            // The new screen opens without an animation. Clearing the field afterwards stops later
            // slide events from starting it a second time.
            mIntentForLaunch.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(mIntentForLaunch);
            mIntentForLaunch = null;
        }
    }

    abstract protected int getLayoutId();

    /**
     * setContentView looks up main_container and drawer_container in whichever layout this
     * returns.
     */
    protected int getBaseLayoutId() {
        return R.layout.activity_base_drawer;
    }
}
