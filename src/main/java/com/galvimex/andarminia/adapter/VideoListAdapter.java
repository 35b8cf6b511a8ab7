/*
 * Lists videos in a RecyclerView on top of BaseAdapterWithLoader, showing a title and thumbnail in
 * each row and opening the video link when a row is tapped. setData replaces the list and addData
 * appends a page of results. Either one clears the inherited mIsLoading flag only when a full page
 * of 20 items arrives.
 */
package com.galvimex.andarminia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.sportfive.model.video.VideoModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapterWithLoader {

    private List<VideoModel> mVideos;

    public void setData(List<VideoModel> videos) {
        mVideos = videos;
        // A null list, or one with fewer than 20 items, leaves mIsLoading as it was; 20 or more
        // items set it to false.
        if (mVideos != null && mVideos.size() >= getItemsPerPageCount()) {
            mIsLoading = false;
        }
        notifyDataSetChanged();
    }

    public void addData(List<VideoModel> videos) {
        if (mVideos == null) {
            mVideos = new ArrayList<>();
        }
        // A null page is treated as empty, so mVideos is still created and the adapter is still
        // notified.
        if (videos == null) {
            videos = new ArrayList<>();
        }
        mVideos.addAll(videos);
        // Only the size of the appended page counts: 20 new items clear mIsLoading, but 12 do not.
        if (videos.size() >= getItemsPerPageCount()) {
            mIsLoading = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class bind runs first, before the row is filled from mVideos.
        super.onBindViewHolder(holder, position);
        final Context context = holder.itemView.getContext();
        final VideoModel video = mVideos.get(position);
        final VideoViewHolder videoHolder = (VideoViewHolder) holder;
        final String videoImage = video.getThumbnailUrl();
        videoHolder.title.setText(video.getTitle());
        Picasso.with(context)
                .load(videoImage).fit().centerCrop()
                .placeholder(R.drawable.news_placeholder_big)
                .into(videoHolder.image);
        // The row's context is cast to Activity, so the list must sit in views created from an
        // Activity context.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.playYoutubeUrl((Activity) context, video.getVideoLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mVideos != null) {
            return mVideos.size();
        }
        return 0;
    }

    @Override
    public int getItemsPerPageCount() {
        return 20;
    }

    /**
     * Holds the thumbnail and title views of one row, so binding does not search the layout again.
     */
    private static class VideoViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;

        public final TextView title;

        public VideoViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.text);
        }
    }
}
