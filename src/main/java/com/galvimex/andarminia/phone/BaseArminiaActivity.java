/*
 * Base activity that adds ads and intent handling to the screens built on it. onCreate calls the
 * subclass's initViews, which must set the content view. It then calls onNewIntent, which stores
 * the intent, rebuilds the ad banner and passes the intent to A4S. onResume and onPause report the
 * activity to A4S. Each banner rebuild also loads a new interstitial, and its listener shows that
 * interstitial as soon as it loads.
 */
package com.galvimex.andarminia.phone;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ad4screen.sdk.A4S;
import com.galvimex.andarminia.R;
import com.galvimex.andarminia.fragment.ad.AdPhoneFragment;
import com.galvimex.andsportfive.phone.NetcoDataActivity;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.ui.SASInterstitialManager;

public abstract class BaseArminiaActivity extends NetcoDataActivity {

    /**
     * Only the load callback acts, showing the ad right away; the other callbacks only log.
     */
    SASInterstitialManager.InterstitialListener interstitialListener = new SASInterstitialManager.InterstitialListener() {

        @Override
        public void onInterstitialAdLoaded(SASInterstitialManager interstitialManager, SASAdElement sasAdElement) {
            Log.d("kek", "Interstitial loading completed");
            interstitialManager.show();
        }

        @Override
        public void onInterstitialAdFailedToLoad(SASInterstitialManager interstitialManager, Exception e) {
            Log.d("kek", "Interstitial loading failed (" + e.getMessage() + ")");
        }

        @Override
        public void onInterstitialAdShown(SASInterstitialManager interstitialManager) {
            Log.d("kek", "Interstitial was shown");
        }

        @Override
        public void onInterstitialAdFailedToShow(SASInterstitialManager interstitialManager, Exception e) {
            Log.d("kek", "Interstitial failed to show (" + e.getMessage() + ")");
        }

        @Override
        public void onInterstitialAdClicked(SASInterstitialManager interstitialManager) {
            Log.d("kek", "Interstitial was clicked");
        }

        @Override
        public void onInterstitialAdDismissed(SASInterstitialManager interstitialManager) {
            Log.d("kek", "Interstitial was dismissed");
        }

        @Override
        public void onInterstitialAdVideoEvent(SASInterstitialManager interstitialManager, int videoEventId) {
            Log.d("kek", "Video event " + videoEventId + " was triggered on Interstitial");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must come before onNewIntent because showBanner looks up R.id.ad_container in
        // the layout that initViews sets.
        initViews();
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest intent for later reads.
        setIntent(intent);
        showBanner();
        A4S.get(this).setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        A4S.get(this).startActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        A4S.get(this).stopActivity(this);
    }

    abstract void initViews();

    /**
     * The site and format ids come from integer resources and, with the page string, form the
     * interstitial placement.
     */
    protected int getSiteId() {
        return getResources().getInteger(R.integer.ad_site_id);
    }

    protected int getFormatId() {
        return getResources().getInteger(R.integer.ad_interstitial_format_id);
    }

    protected void showBanner() {
        showBanner(findViewById(R.id.ad_container));
    }

    public void showBanner(View view) {
        // Any banner fragment already in the container is removed first. An exception from that
        // removal is ignored, so a new banner can still be added.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.ad_container);
        if (f != null) {
            try {
                getSupportFragmentManager().beginTransaction()
                        .remove(f)
                        .commit();
            } catch (Exception ignored) {
            }
        }
        // A page resource id of 0 or less turns off both the interstitial and the banner, which
        // leaves the container empty.
        if (getAdPageResourceId() > 0) {
            showInterstitial();
            // The banner is added only when the view is the ad container itself and the activity
            // is not finishing. A null view or any other view still loads the interstitial but
            // adds no banner.
            if (view != null && view.getId() == R.id.ad_container && !isFinishing()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.ad_container, AdPhoneFragment.newInstance(getString(getAdPageResourceId())))
                        .commit();
            }
        }
    }

    /**
     * A new manager is created on every call. The ad is shown once it has loaded.
     */
    private void showInterstitial() {
        SASAdPlacement adPlacement = new SASAdPlacement(getSiteId(), getString(getAdPageResourceId()), getFormatId(), "");
        SASInterstitialManager interstitialManager = new SASInterstitialManager(this, adPlacement);
        interstitialManager.setInterstitialListener(interstitialListener);
        interstitialManager.loadAd();
    }
}
