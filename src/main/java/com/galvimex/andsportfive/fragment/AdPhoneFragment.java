package com.galvimex.andsportfive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.galvimex.andsportfive.R;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.ui.SASBannerView;

/**
 * Hosts one SmartAdServer banner. The view stays hidden until an ad has loaded; a missing page
 * id or the page id "0" loads no ad.
 */
public class AdPhoneFragment extends Fragment implements SASBannerView.BannerListener {

  private static final String TAG = "AdPhoneFragment";

  private static final String NO_AD_PAGE_ID = "0";

  /**
   * Set from onAttach on.
   */
  protected Resources mResources;

  protected SASBannerView mBanner;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mResources = context.getResources();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final FrameLayout root = new FrameLayout(inflater.getContext());
    root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    root.setBackgroundResource(android.R.color.black);
    root.setVisibility(View.GONE);

    mBanner = new SASBannerView(inflater.getContext());
    mBanner.setBannerListener(this);
    root.addView(mBanner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mResources.getDimensionPixelSize(getHeightId()), Gravity.CENTER));

    init(root);

    final String pageId = getPageId();
    if (!TextUtils.isEmpty(pageId) && !NO_AD_PAGE_ID.equals(pageId)) {
      mBanner.loadAd(new SASAdPlacement(getSiteId(), pageId, getFormatId(), ""));
    }
    return root;
  }

  @Override
  public void onDestroyView() {
    mBanner.onDestroy();
    super.onDestroyView();
  }

  /**
   * Called with the root view once mBanner exists, before the ad is requested.
   */
  protected void init(View root) {
  }

  /**
   * The ad page of the banner, given by the subclass.
   */
  protected String getPageId() {
    return null;
  }

  protected int getSiteId() {
    return 0;
  }

  protected int getFormatId() {
    return 0;
  }

  /**
   * Dimension resource of the banner height.
   */
  protected int getHeightId() {
    return R.dimen.ad_phone_fragment_height;
  }

  @Override
  public void onBannerAdLoaded(SASBannerView bannerView, SASAdElement adElement) {
    bannerView.executeOnUIThread(new Runnable() {

      @Override
      public void run() {
        if (getView() != null) {
          getView().setVisibility(View.VISIBLE);
        }
      }
    });
  }

  @Override
  public void onBannerAdFailedToLoad(SASBannerView bannerView, Exception e) {
    Log.d(TAG, "Banner loading failed for page " + getPageId() + ": " + e.getMessage());
  }
}
