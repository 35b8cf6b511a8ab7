/*
 * Pages a carousel of videos. Each page is a freshly inflated view with a Picasso-loaded thumbnail
 * and a title, and tapping it plays the video's link through AppHelper. The inflated view itself
 * is the page key: instantiateItem returns it, isViewFromObject compares by identity, and
 * destroyItem removes it from the container.
 */
package com.galvimex.andarminia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.sportfive.model.video.VideoModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeCarouselVideoAdapter extends PagerAdapter {

    private List<VideoModel> mItems;

    public HomeCarouselVideoAdapter(List<VideoModel> items) {
        mItems = items;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final Context ctx = container.getContext();

        final View view = LayoutInflater.from(ctx).inflate(R.layout.item_home_video, container, false);
        // Only reached for positions below getCount, so mItems is non-null here.
        final VideoModel video = mItems.get(position);

        // image
        final ImageView image = (ImageView) view.findViewById(R.id.image);
        Picasso.with(ctx).load(video.getThumbnailUrl())
                .fit().centerCrop()
                .placeholder(R.drawable.news_placeholder_big)
                .into(image);

        // title
        final TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(video.getTitle());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container's context must be an Activity for this cast to succeed.
                AppHelper.playYoutubeUrl((Activity)ctx, video.getVideoLink());
            }
        });

        // The page is attached to the container before being returned as its own key, so the
        // identity check in isViewFromObject matches it.
        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
