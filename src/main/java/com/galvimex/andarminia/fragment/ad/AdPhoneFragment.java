/*
 * Supplies the inherited ad fragment with this app's ad parameters. newInstance stores a page id
 * in the arguments, and onCreate copies it into mPageId. The site and format ids come from integer
 * resources. The arguments must be set (by newInstance or under the same key) before onCreate
 * runs.
 */
package com.galvimex.andarminia.fragment.ad;

import android.os.Bundle;

import com.galvimex.andarminia.R;

public class AdPhoneFragment extends com.galvimex.andsportfive.fragment.AdPhoneFragment {

    private static final String PARAM_PAGE_ID = "param_page_id";

    private String mPageId;

    public static AdPhoneFragment newInstance(String pageId) {
        final AdPhoneFragment fragment = new AdPhoneFragment();
        final Bundle bundle = new Bundle();

        bundle.putString(PARAM_PAGE_ID, pageId);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPageId = getArguments().getString(PARAM_PAGE_ID);
    }

    @Override
    protected String getPageId() {
        return mPageId;
    }

    @Override
    protected int getSiteId() {
        // Falls back to 0 while mResources is still null, and getFormatId below does the same.
        return mResources != null ? mResources.getInteger(R.integer.ad_site_id) : 0;
    }

    @Override
    protected int getFormatId() {
        return mResources != null ? mResources.getInteger(R.integer.ad_banner_format_id) : 0;
    }
}
