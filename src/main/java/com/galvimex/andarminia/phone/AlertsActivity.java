/*
 * Lets the user pick which push alert topics to receive and toggle two other settings. initViews
 * runs from the base class's onCreate. It loads stored tags and preferences into the switches and
 * then wires the listeners. The confirm button saves the chosen tags and sends a registration
 * request, and a ViewSwitcher shows its progress and result. One Disposable holds the pending
 * request and is released before each new request and in onDestroy.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.SwitchCompat;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andarminia.util.NotificationUtils;
import com.galvimex.andsportfive.push.AlertsTagInterface;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class AlertsActivity extends BaseArminiaDrawerActivity {

    /**
     * Opened in WebActivity by the unsubscribe button.
     */
    public static final String UNSUBSCRIBE_URL = "http://www.smartadserver.com/diffx/optout/IABOptout.aspx";

    private SwitchCompat mNewsSwitch;
    private SwitchCompat mLiveTickerSwitch;
    private SwitchCompat stageSwitch;
    private ViewSwitcher mViewSwitcher;

    /**
     * Holds the running registration request so it can be released before a new one starts and
     * when the activity is destroyed.
     */
    private Disposable disposable;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AlertsActivity.class);
    }

    /**
     * Changing the stage flag resets the API service and then restarts the app through
     * SplashActivity.relaunch.
     */
    private CompoundButton.OnCheckedChangeListener mOnStageApiChecked = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PreferenceUtils.setUseStage(isChecked);
            SportfiveApi.getMediaCenterApiManager().resetService();
            SplashActivity.relaunch(AlertsActivity.this);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alerts;
    }

    @Override
    public int getCurrentMenuId() {
        return R.id.menu_alerts;
    }

    @Override
    void initViews() {
        // Must run first, because the parent inflates the layout that every findViewById call
        // below depends on.
        super.initViews();

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        mNewsSwitch = (SwitchCompat) findViewById(R.id.switch_news);
        stageSwitch = (SwitchCompat) findViewById(R.id.switch_stage);
        mLiveTickerSwitch = (SwitchCompat) findViewById(R.id.switch_match);

        // The stage switch row is shown only when AppHelper.isDev() is true; otherwise it takes no
        // space.
        findViewById(R.id.stage_container).setVisibility(AppHelper.isDev() ? View.VISIBLE : View.GONE);

        SwitchCompat localPushesSwitch = (SwitchCompat) findViewById(R.id.switch_local_pushes);

        // Stored tags are read against the application's full tag list, and a switch is checked
        // when its tag is present. For example, a stored list holding only "dsc_news" checks the
        // news switch and leaves the match switch off.
        List<String> tags = PreferenceUtils.getAlertsTags(((AlertsTagInterface) getApplication()).getAllTags());
        mLiveTickerSwitch.setChecked(tags.contains("dsc_match_highlights"));
        mNewsSwitch.setChecked(tags.contains("dsc_news"));
        // All initial states are set before any listener is attached, so filling in the switches
        // does not save preferences, re-register pushes or relaunch the app.
        stageSwitch.setChecked(PreferenceUtils.shouldUseStage());
        localPushesSwitch.setChecked(PreferenceUtils.isPrefSetting1907());

        localPushesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                PreferenceUtils.setPrefSetting1907(isChecked);
                // This switch takes effect at once and re-registers local pushes without the
                // confirm button.
                NotificationUtils.updateLocalPushRegistration(buttonView.getContext());
            }
        });

        stageSwitch.setOnCheckedChangeListener(mOnStageApiChecked);

        // mConfirmClickListener is a field initializer, so it is already set when initViews runs
        // from onCreate.
        findViewById(R.id.btn_confirm).setOnClickListener(mConfirmClickListener);
        findViewById(R.id.btn_unsubscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WebActivity.getLaunchIntent(AlertsActivity.this, UNSUBSCRIBE_URL, true));
            }
        });

        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, "/sonstiges/mitteilungen");
    }

    private View.OnClickListener mConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancels a request still running from an earlier tap, so only the newest result
            // updates the switcher.
            SportfiveRxApplication.releaseDisposable(disposable);

            ArrayList<String> newTags = new ArrayList<>();
            if (mLiveTickerSwitch.isChecked()) {
                newTags.add("dsc_match_highlights");
            }
            if (mNewsSwitch.isChecked()) {
                newTags.add("dsc_news");
            }

            // Child 0 stays visible while the request runs. Child 1 is shown on success; on an
            // error the switcher is hidden.
            mViewSwitcher.setDisplayedChild(0);
            mViewSwitcher.setVisibility(View.VISIBLE);
            // Tags are saved locally before the request is sent and stay saved even if the request
            // fails.
            PreferenceUtils.saveAlertsTags(((AlertsTagInterface) getApplication()).getAllTags(), newTags);

            // On success the confirmation child shows for 3000 ms (three seconds), and then the
            // whole switcher is hidden.
            disposable = SportfiveApi.getMediaCenterApiManager().registerAlerts("de-DE")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            mViewSwitcher.setDisplayedChild(1);
                            mViewSwitcher.setVisibility(View.VISIBLE);
                            mViewSwitcher.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mViewSwitcher.setVisibility(View.GONE);
                                }
                            }, 3000);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The progress view goes away without the success view.
                            mViewSwitcher.setVisibility(View.GONE);
                        }
                    });
        }
    };

    @Override
    public void onDestroy() {
        // Releases the pending request so its callbacks no longer touch this activity's views.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroy();
    }

    @Override
    protected int getAdPageResourceId() {
        return R.string.ad_page_id_club_others;
    }
}
