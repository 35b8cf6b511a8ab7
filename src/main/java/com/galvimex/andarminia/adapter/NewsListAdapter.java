/*
 * Shows a paged news list filtered by mode. setData replaces the news and addData appends a page;
 * both recompute whether the end was reached, refilter mNews into mFilteredNews and refresh the
 * list. Position 0 is a large header row that also hosts a banner, and later rows alternate
 * between two layouts. Unread markers come from the viewed ids stored through PrefHelper. Tapping
 * a row records it as viewed and opens the detail screen with the whole filtered list.
 */
package com.galvimex.andarminia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.phone.NewsDetailActivity;
import com.galvimex.andarminia.phone.NewsListActivity;
import com.galvimex.andarminia.util.PrefHelper;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.sportfive.model.news.NewsModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapterWithLoader {
    private static final String CATEGORY_FIRST = "Profis";
    private static final String CATEGORY_ARMINIS = "Arminis";
    public static final String CATEGORY_TEAM = "Verein";
    public static final String CATEGORY_YOUTH = "Nachwuchs";
    public static final String CATEGORY_OSTWESTFALEN = "Wir sind Ostwestfalen";
    public static final String CATEGORY_TICKETS = "Tickets";

    private NewsListActivity.Mode mMode = NewsListActivity.Mode.CLUB;

    public List<NewsModel> mNews;
    private List<NewsModel> mFilteredNews;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NEWS_LEFT = 1;
    public static final int TYPE_NEWS_RIGHT = 2;

    public void setData(List<NewsModel> news) {
        mNews = news;
        mIsLoading = false;
        // The end counts as reached when fewer than a full page of 20 items arrive; for example 13
        // items stop further loading, and null also counts as the end.
        mIsReachedEnd = news == null || news.size() < getItemsPerPageCount();
        filterNews();
        notifyDataSetChanged();
    }

    public void addData(List<NewsModel> newPortion) {
        if (mNews == null) {
            mNews = new ArrayList<>();
        }

        if (newPortion == null) {
            newPortion = new ArrayList<>();
        }

        mNews.addAll(newPortion);
        mIsLoading = false;
        // Only the size of the new portion decides here. A null portion is treated as empty, so it
        // both adds nothing and marks the end.
        mIsReachedEnd = newPortion.size() < getItemsPerPageCount();
        filterNews();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds mFilteredNews in place, reusing the same list instance. A null mNews makes the
     * filtered list null, and getItemCount then returns 0.
     */
    private void filterNews() {
        if (mNews == null) {
            mFilteredNews = mNews;
            return;
        }

        if (mFilteredNews == null) {
            mFilteredNews = new ArrayList<>();
        }
        mFilteredNews.clear();

        for (final NewsModel newsModel : mNews) {
            switch (mMode) {
                case CLUB:
                    // CLUB keeps everything that is not Profis, Nachwuchs or Arminis. That
                    // includes Verein, Tickets, Wir sind Ostwestfalen and items whose category is
                    // null.
                    if (!TextUtils.equals(CATEGORY_FIRST, newsModel.getCategory())
                            && !TextUtils.equals(CATEGORY_YOUTH, newsModel.getCategory())
                            && !TextUtils.equals(CATEGORY_ARMINIS, newsModel.getCategory())) {
                        mFilteredNews.add(newsModel);
                    }
                    break;
                case YOUTH:
                    // YOUTH keeps only Nachwuchs and Arminis, and TEAM below keeps only Profis.
                    if (TextUtils.equals(CATEGORY_YOUTH, newsModel.getCategory())
                            || TextUtils.equals(CATEGORY_ARMINIS, newsModel.getCategory())) {
                        mFilteredNews.add(newsModel);
                    }
                    break;
                case TEAM:
                    if (TextUtils.equals(CATEGORY_FIRST, newsModel.getCategory())) {
                        mFilteredNews.add(newsModel);
                    }
                    break;
            }
        }
    }

    public void setMode(NewsListActivity.Mode mode) {
        // Choosing the current mode again skips both refiltering and the full refresh.
        if (mMode == mode) {
            return;
        }

        mMode = mode;
        filterNews();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // After the header, odd positions use the left layout and even positions the right one, so
        // positions 1, 2 and 3 give left, right, left.
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            if (position % 2 == 0) {
                return TYPE_NEWS_RIGHT;
            } else {
                return TYPE_NEWS_LEFT;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        View view;
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_news_header,
                    parent, false);
            // The banner is only attached when the inflating context is the news list activity.
            if (context instanceof NewsListActivity) {
                ((NewsListActivity) context).showBanner(view.findViewById(R.id.ad_container));
            }
        } else if (viewType == TYPE_NEWS_RIGHT) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_news_right,
                    parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_news_left,
                    parent, false);
        }

        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final Context context = holder.itemView.getContext();

        // The header is not a separate entry: it shows the first filtered news item in the large
        // layout.
        final NewsModel newsModel = mFilteredNews.get(position);
        final NewsViewHolder newsHolder = (NewsViewHolder) holder;
        final int viewType = getItemViewType(position);
        if (viewType != TYPE_HEADER) {
            // Unread markers are only considered within the first page of 20 positions; later rows
            // always hide them.
            if (position < 20) {
                if (isNewsUnread(newsModel, newsHolder.itemView.getContext())) {
                    newsHolder.unread.setVisibility(View.VISIBLE);
                } else {
                    newsHolder.unread.setVisibility(View.GONE);
                }
            } else {
                newsHolder.unread.setVisibility(View.GONE);
            }
        }

        final String url = newsModel.getImageUrl();
        newsHolder.newsText.setText(newsModel.getNewsModelTeaser().getTitle());
        // fit() sizes the image to the view, and the header gets the big placeholder while other
        // rows get the small one.
        Picasso.with(context).load(url).fit().centerCrop().placeholder(viewType == TYPE_HEADER ?
                R.drawable.news_placeholder_big : R.drawable.news_placeholder_small).into(newsHolder.newsImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefHelper.addViewed(context, newsModel);
                // Uses the holder's position at click time rather than the bound position, since
                // rows may have shifted since binding. The row is refreshed so its unread marker
                // disappears.
                notifyItemChanged(newsHolder.getAdapterPosition());
                v.getContext().startActivity(NewsDetailActivity
                        .getLaunchIntent(v.getContext(), mFilteredNews,
                                newsHolder.getAdapterPosition(), 0, null));
            }
        });
    }

    private boolean isNewsUnread(NewsModel item, Context context) {
        // Loads the stored set of viewed ids on every check.
        return !PrefHelper.loadViewed(context).contains(item.getId());
    }

    @Override
    public int getItemCount() {
        return mFilteredNews != null ? mFilteredNews.size() : 0;
    }

    public int getTotalCount() {
        // Counts all loaded news before filtering, so the result can exceed getItemCount.
        return mNews != null ? mNews.size() : 0;
    }

    @Override
    public int getItemsPerPageCount() {
        // Page size used to detect the end of the data in setData and addData.
        return 20;
    }

    private static class NewsViewHolder extends RecyclerView.ViewHolder {
        public final TextView newsDate;
        public final TextView newsText;
        public final ImageView newsImage;
        private final TextView unread;

        public NewsViewHolder(View itemView) {
            super(itemView);
            newsImage = (ImageView) itemView.findViewById(R.id.news_image);
            newsText = (TextView) itemView.findViewById(R.id.news_title);
            newsDate = (TextView) itemView.findViewById(R.id.news_date);
            unread = (TextView) itemView.findViewById(R.id.unread);
        }
    }
}
