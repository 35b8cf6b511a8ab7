/*
 * Offers one tab per social stream key, building a SocialStreamFragment for that key and using an
 * upper-cased resource string as the tab title.
 */
package com.galvimex.andarminia.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.fragment.SocialStreamFragment;

import java.util.Arrays;
import java.util.List;

public class SocialStreamsAdapter extends FragmentPagerAdapter {

    private Context mContext;

    /**
     * Index-aligned with mSocialStreamTitles: position n uses the n-th key and the n-th title, so
     * both lists must keep the same length and order.
     */
    private List<String> mSocialStreamTypes = Arrays.asList("stream_DSC_new", "stream_kabine");

    private List<Integer> mSocialStreamTitles = Arrays.asList(R.string.social_stream_team, R.string.social_stream_players);

    public SocialStreamsAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        return SocialStreamFragment.newInstance(mSocialStreamTypes.get(position));
    }

    @Override
    public int getCount() {
        return mSocialStreamTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // toUpperCase without arguments uses the device's default locale.
        return mContext.getString(mSocialStreamTitles.get(position)).toUpperCase();
    }
}
