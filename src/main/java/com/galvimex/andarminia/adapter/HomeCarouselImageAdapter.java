/*
 * Pages a carousel of news items, each page being a HomeNewsItemFragment built from the full news
 * list and the page index. The constructor keeps a copy of the given list without null entries.
 * setData swaps in a new list, and because getItemPosition returns POSITION_NONE, every fragment
 * is rebuilt.
 */
package com.galvimex.andarminia.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galvimex.andarminia.fragment.HomeNewsItemFragment;
import com.galvimex.sportfive.model.news.NewsModel;

import java.util.ArrayList;
import java.util.List;

public class HomeCarouselImageAdapter extends FragmentStatePagerAdapter {

    private List<NewsModel> mNews = new ArrayList<NewsModel>();

    public HomeCarouselImageAdapter(FragmentManager fragmentManager, ArrayList<NewsModel> news) {
        super(fragmentManager);

        mNews = removeNullNews(news);
    }

    /**
     * Stores the list as given, so unlike the constructor it does not drop null entries; a null
     * list gives zero pages.
     */
    public void setData(List<NewsModel> data) {
        mNews = data;

        notifyDataSetChanged();
    }

    /**
     * Returns a new list and never null: [a, null, b] yields [a, b], and null input yields an
     * empty list.
     */
    private ArrayList<NewsModel> removeNullNews(ArrayList<NewsModel> news) {
        if (news != null) {
            // skip null entries
            final ArrayList<NewsModel> clearedNews = new ArrayList<NewsModel>();
            for (NewsModel newsModel : news) {
                if (newsModel != null) {
                    clearedNews.add(newsModel);
                }
            }

            return clearedNews;
        }

        return new ArrayList<NewsModel>();
    }

    @Override
    public int getCount() {
        return mNews != null ? mNews.size() : 0;
    }

    @Override
    public Fragment getItem(int idx) {
        // The fragment receives the whole list plus its own index, not just the single item.
        return HomeNewsItemFragment.newInstance(mNews, idx);
    }

    @Override
    public int getItemPosition(Object object) {
        // Causes adapter to reload all Fragments when
        // notifyDataSetChanged is called
        return POSITION_NONE;
    }
}
