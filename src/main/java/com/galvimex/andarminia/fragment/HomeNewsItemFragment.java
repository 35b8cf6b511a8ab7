/*
 * Shows one news card inside a carousel. It carries the whole news list and its own position in
 * its arguments, so a tap can open the detail screen with the full list at that position. The
 * image loads through Picasso with a placeholder and is cropped to fill the view. The title is
 * shown with control and format characters removed.
 */
package com.galvimex.andarminia.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.phone.NewsDetailActivity;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.sportfive.model.news.NewsModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsItemFragment extends NetcoDataFragment {

    public static final String PARAM_NEWS = "param_news";
    public static final String PARAM_POSITION = "param_pos";

    /**
     * The cast requires newsModels to be an ArrayList; any other List implementation throws
     * ClassCastException. Every page stores the full list in its own arguments.
     */
    public static HomeNewsItemFragment newInstance(List<NewsModel> newsModels, int position) {
        HomeNewsItemFragment fragment = new HomeNewsItemFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(PARAM_NEWS, (ArrayList<? extends Parcelable>) newsModels);
        args.putInt(PARAM_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final List<NewsModel> newsModels = getArguments().getParcelableArrayList(PARAM_NEWS);
        // position must be a valid index into the list, or get throws.
        final int position = getArguments().getInt(PARAM_POSITION);

        // Without a list the page keeps its layout defaults and has no click handler.
        if (newsModels != null) {
            final NewsModel newsModel = newsModels.get(position);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);

            String imageUrl = newsModel.getImageUrl();
            // fit() waits until the ImageView has a size, and centerCrop then fills it and trims
            // the overflow.
            Picasso.with(getApplicationContext())
                .load(imageUrl)
                .placeholder(R.drawable.news_placeholder_big)
                .fit()
                .centerCrop()
                .into(imageView);

            TextView textView = (TextView) view.findViewById(R.id.text);
            // A null title leaves the text as the layout set it.
            if (newsModel.getNewsModelTeaser().getTitle() != null) {
                // \p{C} matches Unicode "other" characters, such as control, format, unassigned
                // and private-use ones. A newline or a zero-width space is removed, for example.
                textView.setText(newsModel.getNewsModelTeaser().getTitle().replaceAll("\\p{C}", ""));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the full list and this page's position, so the detail screen opens on
                    // the tapped item.
                    v.getContext().startActivity(NewsDetailActivity.getLaunchIntent(v.getContext(), newsModels, position, 0, null));
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_news;
    }
}
