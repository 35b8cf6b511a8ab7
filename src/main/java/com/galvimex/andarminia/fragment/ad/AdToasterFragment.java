/*
 * Ad fragment for the toaster format: it keeps the inherited page id handling, swaps in the
 * toaster format id and height, and sets an expand policy on the banner after the inherited init.
 */
package com.galvimex.andarminia.fragment.ad;

import android.os.Bundle;
import android.view.View;

import com.galvimex.andarminia.R;

public class AdToasterFragment extends AdPhoneFragment {

    /**
     * Same key string that AdPhoneFragment.onCreate reads, so the page id stored here ends up in
     * mPageId.
     */
    public static final String PARAM_PAGE_ID = "param_page_id";

    public static AdToasterFragment newInstance(String pageId) {
        final Bundle bundle = new Bundle();
        bundle.putString(PARAM_PAGE_ID, pageId);
        final AdToasterFragment fragment = new AdToasterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init(View view) {
        super.init(view);

        mBanner.setExpandPolicy(1);
    }

    @Override
    protected int getFormatId() {
        return mResources != null ? mResources.getInteger(R.integer.ad_toaster_format_id) : 0;
    }

    @Override
    protected int getHeightId() {
        return R.dimen.height_ad_toaster;
    }
}
