/*
 * Toolbar ad fragment whose format id is passed in at creation and whose page id falls back to a
 * string resource when none was given. onCreate reads the format id from the arguments, and
 * getPageId reads the page id from them on each call. Once a banner loads, the fragment view is
 * shown, and both it and the banner are resized to the banner's optimal height on the UI thread.
 */
package com.galvimex.andarminia.fragment.ad;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvimex.andarminia.R;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASBannerView;

public class AdToolbarFragment extends AdPhoneFragment {

    public static final String PARAM_PAGE_ID = "param_page_id";
    public static final String PARAM_FORMAT_ID = "param_format_id";

    private int mFormatId;

    /**
     * Passes a null page id, which getPageId later replaces with the toolbar page id resource.
     */
    public static AdToolbarFragment newInstance(int formatId) {
        return newInstance(formatId, null);
    }

    public static AdToolbarFragment newInstance(int formatId, String pageId) {
        final AdToolbarFragment fragment = new AdToolbarFragment();
        final Bundle bundle = new Bundle();

        bundle.putInt(PARAM_FORMAT_ID, formatId);
        bundle.putString(PARAM_PAGE_ID, pageId);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFormatId = getArguments().getInt(PARAM_FORMAT_ID);
    }

    @Override
    protected String getPageId() {
        String pageId = getArguments().getString(PARAM_PAGE_ID);
        if (!TextUtils.isEmpty(pageId)) {
            return pageId;
        } else {
            // Returns an empty string when the fragment has no context yet.
            return getContext() != null ? getContext().getString(R.string.ad_page_id_toolbar_id) : "";
        }
    }

    @Override
    protected void init(View view) {
        super.init(view);

        view.setBackgroundResource(android.R.color.transparent);
    }

    @Override
    protected int getFormatId() {
        return mFormatId;
    }

    @Override
    public void onBannerAdLoaded(SASBannerView bannerView, SASAdElement sasAdElement) {
        super.onBannerAdLoaded(bannerView, sasAdElement);

        Log.d("kek", "onBannerAdLoaded toolbar for page: " + getPageId() + " with format: " + getFormatId());

        // The layout changes are posted to the UI thread, and getView is checked there because the
        // view may be gone by the time the runnable runs.
        mBanner.executeOnUIThread(new Runnable() {

            @Override
            public void run() {
                if (getView() != null) {
                    getView().setVisibility(View.VISIBLE);
                    final int portraitWidth = sasAdElement.getPortraitWidth();
                    final int portraitHeight = sasAdElement.getPortraitHeight();
                    final int optimalHeight = mBanner.getOptimalHeight();
                    // The banner keeps its current width and is centered at the optimal height,
                    // then the root view spans the parent's width at that same height.
                    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mBanner.getWidth(), optimalHeight, Gravity.CENTER);
                    mBanner.setLayoutParams(layoutParams);
                    getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, optimalHeight, Gravity.CENTER));
                }
            }
        });
    }
}
