// Stand-in for the SmartAdServer Display SDK (not served by any registry here): an empty banner view that loads no ad.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;

/** An empty FrameLayout. loadAd() always fails, reported to the listener on the main looper. */
public class SASBannerView extends FrameLayout {

    public interface BannerListener {
        void onBannerAdLoaded(SASBannerView bannerView, SASAdElement adElement);

        void onBannerAdFailedToLoad(SASBannerView bannerView, Exception e);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BannerListener listener;
    private int expandPolicy;

    public SASBannerView(Context context) {
        super(context);
    }

    public SASBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(SASAdPlacement placement) {
        final Exception noAd = new Exception("No ad: the SmartAdServer stand-in serves none (" + placement + ")");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBannerAdFailedToLoad(SASBannerView.this, noAd);
                }
            }
        });
    }

    /** Runs now when called on the main thread, otherwise posts to it. */
    public void executeOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** Without an ad the optimal height is the view's current height. */
    public int getOptimalHeight() {
        return getHeight();
    }

    public void setExpandPolicy(int expandPolicy) {
        this.expandPolicy = expandPolicy;
    }

    /** Drops the listener and any pending callback. */
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
