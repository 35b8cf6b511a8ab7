// Stand-in for the SmartAdServer Display SDK (not served by any registry here): loads no ad, reports the failure.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;

/** An interstitial for one placement. loadAd() always fails, reported on the main looper; show() has nothing to show. */
public class SASInterstitialManager {

    public interface InterstitialListener {
        void onInterstitialAdLoaded(SASInterstitialManager interstitialManager, SASAdElement adElement);

        void onInterstitialAdFailedToLoad(SASInterstitialManager interstitialManager, Exception e);

        void onInterstitialAdShown(SASInterstitialManager interstitialManager);

        void onInterstitialAdFailedToShow(SASInterstitialManager interstitialManager, Exception e);

        void onInterstitialAdClicked(SASInterstitialManager interstitialManager);

        void onInterstitialAdDismissed(SASInterstitialManager interstitialManager);

        void onInterstitialAdVideoEvent(SASInterstitialManager interstitialManager, int videoEventId);
    }

    private final SASAdPlacement placement;
    private InterstitialListener listener;

    public SASInterstitialManager(Context context, SASAdPlacement placement) {
        this.placement = placement;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /** Nothing has loaded, so there is nothing to show. */
    public void show() {
        if (listener != null) {
            listener.onInterstitialAdFailedToShow(this, new Exception("No ad loaded"));
        }
    }

    public void loadAd() {
        final Exception noAd = new Exception("No ad: the SmartAdServer stand-in serves none (" + placement + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdFailedToLoad(SASInterstitialManager.this, noAd);
                }
            }
        });
    }
}
