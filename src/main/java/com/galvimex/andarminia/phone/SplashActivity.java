/*
 * Shows a full-screen splash with an ad banner. It asks for location permission, then loads
 * matches and shows the chosen match, with a countdown if it has not started, before opening
 * HomeActivity. One disposable field holds whichever Rx chain is active: the match load, the
 * fallback timer, or the display ticker. Each step releases the previous chain before storing its
 * own, and onDestroy releases whatever is left. With splashTime at 3, a load has 3 seconds to
 * answer. A failed load waits 3 more seconds, and a loaded match stays on screen until the ticker
 * reaches 3.
 */
package com.galvimex.andarminia.phone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ad4screen.sdk.A4S;
import com.galvimex.andarminia.R;
import com.galvimex.andarminia.fragment.ad.AdToolbarFragment;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.push.GCMPrefsHelper;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.AppUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseArminiaActivity {
    public static final int SHOW_MATCHES_TIME = 5000;
    public static final int MAX_DELAY_TIME = 5000;

    private Handler mHandler = new Handler();
    private MatchCountDownTimer mTimer;
    /**
     * A number of seconds used in three places: the load timeout, the wait after a failed load,
     * and the tick at which the match display moves on.
     */
    private int splashTime = 3;
    @Nullable
    private Disposable disposable;
    private volatile boolean mLoadingTimeoutReached = false;

    private TextView mNextGameTitleView;
    private TextView mNextMatchInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides the status and navigation bars; immersive sticky lets them reappear only briefly
        // on a swipe.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        super.onCreate(savedInstanceState);
        // Turns on the A4S SDK's push notification and in-app display locks for this activity.
        A4S.get(this).setPushNotificationLocked(true);
        A4S.get(this).setInAppDisplayLocked(true);
    }

    @Override
    void initViews() {
        setContentView(R.layout.activity_splash);
        mNextGameTitleView = (TextView) findViewById(R.id.next_match_title);
        mNextMatchInfo = (TextView) findViewById(R.id.next_match_round_name);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.splash_banner_container, AdToolbarFragment.newInstance(
                        getResources().getInteger(R.integer.ad_splash_format_id), getString(R.string.ad_page_id_splash)))
                .commit();
        // loadData runs on grant, on denial and on error alike, so the permission answer only
        // decides when loading begins.
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            loadData();
                        } else {
                            loadData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadData();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        GCMPrefsHelper.getRegistrationId(this);
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, "/splash");
    }

    /**
     * Clears the current task and starts the splash as the new root, so the whole flow begins
     * again.
     */
    public static void relaunch(Context context) {
        context.startActivity(new Intent(context, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Finishing the splash keeps Back on HomeActivity from returning to it.
     */
    private void proceedNextActivity() {
        startActivity(HomeActivity.getLaunchIntent(SplashActivity.this));
        SplashActivity.this.finish();
    }

    private void loadData() {
        // Drops any earlier load before starting another, so only one result can drive the screen.
        SportfiveRxApplication.releaseDisposable(disposable);
        // If no result arrives within splashTime seconds, the timeout sends the chain to onError.
        disposable = SportfiveApi.getMediaCenterApiManager().getMatches(1, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(splashTime, TimeUnit.SECONDS)
                .subscribeWith(new DisposableSingleObserver<List<Match>>() {
                    @Override
                    public void onSuccess(List<Match> matches) {
                        List<Match> filteredMatches = AppUtils.filterPostponedMatches(matches, 2);
                        if (!filteredMatches.isEmpty()) {
                            Match match;
                            // With two or more matches, the first is used when its date is less
                            // than one day before now, and a future date also counts. Otherwise
                            // the second is used. For example, a first match 30 hours ago exceeds
                            // 24 hours, so the second match is shown, while one 2 hours ago is
                            // kept.
                            if (filteredMatches.size() > 1) {
                                if (System.currentTimeMillis() - filteredMatches.get(0).match_date.getTime()
                                        < TimeUnit.DAYS.toMillis(1)) {
                                    match = filteredMatches.get(0);
                                } else {
                                    match = filteredMatches.get(1);
                                }
                            } else {
                                match = filteredMatches.get(0);
                            }
                            if (match.isNotStarted()) {
                                // Any earlier countdown is cancelled so two timers never redraw
                                // the same fields.
                                if (mTimer != null) {
                                    mTimer.cancel();
                                }

                                // Milliseconds until kickoff. The timer calls fillLeftTime once
                                // per second until then.
                                long leftTime = match.match_date.getTime() - System.currentTimeMillis();
                                mTimer = new MatchCountDownTimer(leftTime, DateUtils.SECOND_IN_MILLIS);
                                mTimer.start();
                            }
                            // fillMatch releases the finished load chain and stores the display
                            // ticker in its place.
                            fillMatch(match);
                            // For a friendly match, the title shows the tournament name in a
                            // 28-sized font.
                            if (AppHelper.isFriendly(match)) {
                                mNextGameTitleView.setTextSize(28);
                                mNextGameTitleView.setText(match.tournament_name);
                            }
                            String roundInfo = AppHelper.getMatchDayName(getApplicationContext(), match);
                            // The round line is hidden when AppHelper gives no match-day name, so
                            // no empty text is shown.
                            if (TextUtils.isEmpty(roundInfo)) {
                                mNextMatchInfo.setVisibility(View.GONE);
                            } else {
                                mNextMatchInfo.setText(roundInfo);
                                mNextMatchInfo.setVisibility(View.VISIBLE);
                            }
                            if (match.isNotStarted()) {
                                mNextGameTitleView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With no match left after filtering, the app goes straight to
                            // HomeActivity without showing anything.
                            proceedNextActivity();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        SportfiveRxApplication.releaseDisposable(disposable);
                        // A failed or timed-out load still waits splashTime seconds, and both
                        // timer outcomes go on to HomeActivity; kept so onDestroy can cancel it.
                        disposable = Single.timer(splashTime, TimeUnit.SECONDS)
                                .subscribeWith(new DisposableSingleObserver<Long>() {
                                    @Override
                                    public void onSuccess(Long aLong) {
                                        proceedNextActivity();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        proceedNextActivity();
                                    }
                                });
                    }
                });
    }

    private void fillMatch(final Match match) {
        SportfiveRxApplication.releaseDisposable(disposable);
        // The interval emits 0 at once and then one value per second. Each tick redraws the match
        // views, and tick splashTime (3) opens HomeActivity, so the match stays up about three
        // seconds. The Long tick is unboxed, so the == comparison is numeric.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long tick) {
                        ImageView logoHome = (ImageView) findViewById(R.id.logo_team_home);
                        AppHelper.loadLogo(getApplicationContext(), logoHome, match.homeTeam, true);
                        ImageView logoAway = (ImageView) findViewById(R.id.logo_team_away);
                        AppHelper.loadLogo(getApplicationContext(), logoAway, match.awayTeam, true);
                        TextView textTeamHome = (TextView) findViewById(R.id.text_team_home);
                        TextView textTeamAway = (TextView) findViewById(R.id.text_team_away);
                        textTeamHome.setText(match.homeTeam.name);
                        textTeamAway.setText(match.awayTeam.name);
                        // An unstarted match shows the countdown. Otherwise the score is filled in
                        // only when the match has one.
                        if (match.isNotStarted()) {
                            findViewById(R.id.next_match_countdown).setVisibility(View.VISIBLE);
                        } else if (match.hasScore()) {
                            TextView textScore = (TextView) findViewById(R.id.text_score);
                            textScore.setText(getString(R.string.score_pattern, match.homeTeam.score, match.awayTeam.score));
                        }
                        findViewById(R.id.match_info).setVisibility(View.VISIBLE);
                        if (tick == splashTime) {
                            proceedNextActivity();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the display ticker fails, the app still moves on to HomeActivity.
                        proceedNextActivity();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroy() {
        // Disposing here stops a pending load or display tick from starting HomeActivity after the
        // splash is destroyed, and the countdown stops redrawing its views.
        SportfiveRxApplication.releaseDisposable(disposable);
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Splits the remaining time into days, hours, minutes and seconds, each printed with at least
     * two digits. Negative values show as all zeros. For example, 90061000 ms gives "01" days,
     * "01" hours, "01" minutes and "01" seconds. 100 or more days prints three digits.
     */
    private void fillLeftTime(long leftMilliseconds) {
        if (leftMilliseconds < 0) {
            leftMilliseconds = 0;
        }
        long leftTime;
        // An English locale keeps the digits ASCII on any device locale.
        final Locale locale = Locale.ENGLISH;
        TextView textView;

        leftTime = leftMilliseconds / DateUtils.DAY_IN_MILLIS;
        textView = (TextView) findViewById(R.id.text_time_days);
        textView.setText(String.format(locale, "%02d", leftTime));

        leftTime = (leftMilliseconds % DateUtils.DAY_IN_MILLIS) / DateUtils.HOUR_IN_MILLIS;
        textView = (TextView) findViewById(R.id.text_time_hours);
        textView.setText(String.format(locale, "%02d", leftTime));

        leftTime = (leftMilliseconds % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS;
        textView = (TextView) findViewById(R.id.text_time_minutes);
        textView.setText(String.format(locale, "%02d", leftTime));

        leftTime = (leftMilliseconds % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS;
        textView = (TextView) findViewById(R.id.text_time_seconds);
        textView.setText(String.format(locale, "%02d", leftTime));
    }

    /**
     * Redraws the countdown each second. onFinish does nothing, so the last drawn value stays on
     * screen.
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
        }
    }
}
