/*
 * Shows news articles one per page in a horizontal pager, each rendered as styled HTML in a
 * WebView, above a header pager with the current article's images and an "n/total" counter. The
 * article list comes from the intent, either one article as JSON or a parcelled list with a start
 * index, which getLaunchIntent first trims to a window around the tapped item. Selecting an
 * article page updates mNews, rebuilds the shared image list in place and records the article as
 * viewed; the header adapter then redraws from that same list. The share menu item and the ad page
 * id both read mNews, so they always follow the page currently shown.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.util.AnalyticsTags;
import com.galvimex.andarminia.util.PrefHelper;
import com.galvimex.andsportfive.share.ShareData;
import com.galvimex.andsportfive.share.ShareDialogFragment;
import com.galvimex.andsportfive.share.TypeSharing;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.sportfive.model.news.NewsModel;
import com.galvimex.sportfive.model.news.NewsModelComponent;
import com.galvimex.sportfive.model.news.NewsModelImage;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewsDetailActivity extends BaseArminiaUpActivity {

    /**
     * When this extra is present the intent carries exactly one article as JSON, and initViews
     * uses it in preference to the list extras.
     */
    public static final String EXTRA_JSON = "json";
    public static final String PARAM_POSITION = "param_position";
    public static final String PARAM_NEWS = "param_news";
    public static final String PARAM_IS_FROM_PUSH = "param_is_from_push";
    private static final String EXTRA_MESSAGE = "extra_message";

    /**
     * Half-window size used by trimList only.
     */
    private static final int COUNT_HALF_LIMIT = 10;
    /**
     * Up to this many articles before the tapped one and one fewer after it survive trimNewsList.
     */
    public static final int HALF_MAX_LIST_SIZE = 8;

    /**
     * Static, so it is shared by every instance; trimList sets it to the tapped item's index
     * inside the list it returns.
     */
    private static int sNewPosition;

    private TextView mCounterView;

    private NewsModel mNews;
    /**
     * This exact list object is handed to NewsPageAdapter, so initViews fills it before creating
     * the adapter.
     */
    private List<NewsModel> mListNews = new ArrayList<>();
    private NewsImageAdapter mAdapterImage;
    /**
     * Same list object as NewsImageAdapter's data; updateListImages clears and refills it in place
     * instead of replacing it.
     */
    private List<NewsModelImage> mListImages = new ArrayList<>();

    /**
     * The position put in the intent is relative to the trimmed list, not to the caller's list.
     */
    public static Intent getLaunchIntent(Context context, List<NewsModel> news, int position, int isFromPush, String message) {
        Pair<ArrayList<NewsModel>, Integer> pair = trimNewsList(news, position);
        return new Intent(context, NewsDetailActivity.class)
                .putParcelableArrayListExtra(PARAM_NEWS, pair.first)
                .putExtra(PARAM_IS_FROM_PUSH, isFromPush)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(PARAM_POSITION, pair.second);
    }

    /**
     * trim the news list so only up to HALF_MAX_LIST_SIZE news before and HALF_MAX_LIST_SIZE - 1 news after
     * the clicked news item will be in list
     * for example the original list is like this: {0,1,2,3,4,5,6,7,8,9,10} position:3, HALF_MAX_LIST_SIZE:2
     * it will be trimmed into {1,2,3,4}
     */
    private static Pair<ArrayList<NewsModel>, Integer> trimNewsList(List<NewsModel> news, int position) {
        // Worked case with 30 articles and position 12: fromIndex 4, toIndex 20, so items 4..19
        // are kept (16 items) and newPosition is 8, which points back at original item 12. For
        // position 3: fromIndex 0, toIndex 11, newPosition stays 3.
        int fromIndex = Math.max(0, position - HALF_MAX_LIST_SIZE);
        int toIndex = Math.min(news.size(), position + HALF_MAX_LIST_SIZE);
        int newPosition = position > HALF_MAX_LIST_SIZE ? HALF_MAX_LIST_SIZE : position;
        return Pair.create(new ArrayList<NewsModel>(news.subList(fromIndex, toIndex)), newPosition);
    }

    /**
     * Keeps the tapped item plus up to COUNT_HALF_LIMIT + 1 items before it, then appends
     * following items until the list holds 21. Example with 40 items and position 15: sublist
     * 4..15 (12 items), sNewPosition 11, then items 16..24 are appended. With position 3 it starts
     * with items 0..3.
     */
    private static List<NewsModel> trimList(List<NewsModel> news, int position) {
        List<NewsModel> newsModels = new ArrayList<>();
        if (position < COUNT_HALF_LIMIT) {
            newsModels.addAll(news.subList(0, (position + 1)));
        } else {
            newsModels.addAll(news.subList(Math.max(0, (position - COUNT_HALF_LIMIT - 1)),
                    Math.min(news.size(), (position + 1))));
        }

        // Set before the following items are appended, so it is the tapped item's index in the
        // result.
        sNewPosition = newsModels.size() - 1;

        // add rest data
        for (int i = position + 1; i < news.size(); i++) {
            newsModels.add(news.get(i));

            // The check runs after each add, so the result can reach COUNT_HALF_LIMIT * 2 + 1
            // items.
            if (newsModels.size() > COUNT_HALF_LIMIT * 2) {
                break;
            }
        }
        return newsModels;
    }

    /**
     * Keeps mNews, the header images and the viewed record in step with the article pager.
     */
    ViewPager.OnPageChangeListener onPageNewsListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // mListNews is the adapter's data, so the page index maps straight to the article.
            mNews = mListNews.get(position);
            updateListImages(mNews);
            PrefHelper.addViewed(NewsDetailActivity.this, mNews);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Only updates the counter for the header image pager; position is zero-based, so the second
     * of five images reads "2/5".
     */
    private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mCounterView.setText(String.format(Locale.ENGLISH, "%d/%d", position + 1, mListImages.size()));
        }
    };

    @Override
    void initViews() {
        // JSON path: the single parsed article becomes the whole list.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_JSON)) {
            String json = getIntent().getStringExtra(EXTRA_JSON);
            mNews = MediaCenterApiManager.GSON.fromJson(json, NewsModel.class);
            mListNews.add(mNews);
        } else {
            List<NewsModel> newsList = getIntent().getParcelableArrayListExtra(PARAM_NEWS);
            if (newsList != null) {
                // Without PARAM_POSITION the first article is shown.
                mNews = newsList.get(getIntent().getIntExtra(PARAM_POSITION, 0));
                mListNews.addAll(newsList);
            }
        }

        setContentView(R.layout.activity_news_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        mCounterView = findViewById(R.id.text);

        ViewPager pager = findViewById(R.id.view_pager_news);
        // Keeps two article pages on each side alive, so their WebViews and scroll listeners are
        // not rebuilt while the user swipes nearby.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new NewsPageAdapter(mListNews));
        pager.addOnPageChangeListener(onPageNewsListener);

        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        // A positive push flag logs the open together with the article id and the message extra.
        if (getIntent().getIntExtra(PARAM_IS_FROM_PUSH, 0) > 0) {
            FirebaseAnalyticsUtils.INSTANCE.trackEvent("App_opened_by_push", "Open_push",
                    String.format(Locale.GERMAN, "%s %s: %s", "News", String.valueOf(mNews.getId()), message));
        }

        ViewPager imagePager = findViewById(R.id.view_pager);
        mAdapterImage = new NewsImageAdapter(mListImages);
        imagePager.setAdapter(mAdapterImage);
        imagePager.addOnPageChangeListener(mOnPageChangeListener);

        // setCurrentItem only fires onPageSelected when the item changes. Index 0 is already
        // current, so its images are loaded directly and it is stored as viewed here. So is -1
        // (no article), which clears the images and hides the counter.
        if (mListNews.indexOf(mNews) > 0) {
            pager.setCurrentItem(mListNews.indexOf(mNews));
        } else {
            updateListImages(mNews);
            if (mNews != null) {
                PrefHelper.addViewed(this, mNews);
            }
        }
    }

    /**
     * Takes images from every component that has any; only when none is found does it fall back to
     * the teaser's images, and only that fallback path tracks a screen view.
     */
    private void updateListImages(NewsModel news) {
        mListImages.clear();
        if (news != null) {
            for (NewsModelComponent component : news.getNewsComponents())
                if (component.getNewsModelImages().size() > 0) {
                    mListImages.addAll(component.getNewsModelImages());
                }
            // The teaser is checked for null before its image list is read.
            if (mListImages.isEmpty() && news.getNewsModelTeaser() != null) {
                mListImages.addAll(news.getNewsModelTeaser().getNewsModelImages());
                FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, String.format("/news/%s/%s",
                        AnalyticsTags.getNewsType(news), news.getNewsModelTeaser().getTitle()));
            }
        }
        // A single image or none needs no counter. The counter and the header's pager restart at
        // the first picture of the new article.
        if (mListImages.size() > 1) {
            mCounterView.setText(String.format(Locale.ENGLISH, "%d/%d", 1, mListImages.size()));
            mCounterView.setVisibility(View.VISIBLE);
        } else {
            mCounterView.setVisibility(View.INVISIBLE);
        }
        // Because NewsImageAdapter reports POSITION_NONE, this rebuilds every header page even
        // when the image count is unchanged.
        mAdapterImage.notifyDataSetChanged();
        ((ViewPager) findViewById(R.id.view_pager)).setCurrentItem(0, false);
    }

    /**
     * One inflated article layout per page; the pager creates and removes pages through
     * instantiateItem and destroyItem.
     */
    private static class NewsPageAdapter extends PagerAdapter {
        private static final String TAG = "NewsPageAdapter";

        private List<NewsModel> mData;

        public NewsPageAdapter(List<NewsModel> data) {
            // Holds the activity's list by reference; a null list becomes an empty one, giving
            // zero pages.
            mData = data == null ? new ArrayList<NewsModel>() : data;
        }

        public NewsModel getItem(int position) {
            return mData.get(position);
        }

        /**
         * JavaScript and automatic window opening are enabled before the HTML is loaded.
         */
        private void bindView(View view, NewsModel news) {
            WebView webView = (WebView) view.findViewById(R.id.web_view);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // The body text size is fixed at 14 px here; the null base URL means relative links in
            // the HTML have no base.
            webView.loadDataWithBaseURL(null, composeHumanReadableHtml(view.getContext(), 14, news), "text/html", "UTF-8", null);

            NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);
            // Each bind creates a fresh listener, so a page that is destroyed and re-created
            // reports its read events again.
            scrollView.setOnScrollChangeListener(new NewsOnScrollListener(news));
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_news_details, container, false);
            bindView(v, getItem(position));
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Joins components in order; every component after the first is preceded by its bold
         * subhead and two line breaks. With components A and B the result is
         * textA<b>subB</b><br/><br/>textB. A null subhead or text adds nothing.
         */
        protected String composeNewsComponents(final NewsModel news) {
            StringBuilder textBuilder = new StringBuilder();
            if (news != null) {
                boolean first = true;
                for (final NewsModelComponent item : news.getNewsComponents()) {
                    if (!first) {
                        textBuilder.append("<b>");
                        textBuilder.append(item.getSubhead() != null ? item.getSubhead() : "");
                        textBuilder.append("</b>");
                        textBuilder.append("<br/>");
                        textBuilder.append("<br/>");
                    } else {
                        first = false;
                    }
                    textBuilder.append(item.getTextOriginal() != null ? item.getTextOriginal() : "");
                }
            }
            return textBuilder.toString();
        }

        /**
         * Builds the title from the first component, a date bar, the joined components and a
         * stylesheet sized from textSize. A null article still yields a styled page with an empty
         * body.
         */
        protected String composeHumanReadableHtml(Context context, int textSize, NewsModel news) {
            StringBuilder bodyBuilder = new StringBuilder();
            if (news != null) {
                if (news.getNewsComponents() != null && news.getNewsComponents().size() > 0) {
                    bodyBuilder.append("<p class='title'>");
                    bodyBuilder.append(news.getNewsComponents().get(0).getTitle());
                    bodyBuilder.append("</p>");
                }
                // Date printed with German month names, in the form day, full month, year, then
                // 24-hour time.
                bodyBuilder.append(String.format("<div class=\"container\"><div class=\"hertha_text_date\">%s</div></div>", new SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.GERMAN).format(news.getDate())));
                bodyBuilder.append("<br/>");
                bodyBuilder.append(composeNewsComponents(news));
                bodyBuilder.append("<p/>");
                bodyBuilder.append("<p/>");
            }

            // The mask drops the alpha byte so the colour fits six hex digits: 0xFF123456 becomes
            // "#123456".
            int titleColor = ContextCompat.getColor(context, R.color.app_blue) & 0x00FFFFFF;
            String color = String.format("#%06X", titleColor);
            // With textSize 14: base font 14 px, title 22 px, date bar 14 px high, container 7 px
            // high (integer division).
            String style = String.format(Locale.GERMAN,
                    "html { font-size: %dpx; }" +
                            "p { text-align: left; }" +
                            " a { color: %s; }" +
                            ".figure { margin: 10px 0px; border: 1px solid #808080; padding: 2px; }" +
                            ".figcaption { font-style: italic; color: #808080; margin: 7px 2px; }" +
                            ".title { font-size: %dpx; font-weight: bold; color: %s}, .bodytext { color: %s} .image {margin-bottom: 0px; margin-top: 0px;}" +
                            ".hertha_text_date{float:right;background-color:White;padding-left:6px;height:%dpx;}" +
                            ".container { border-bottom:solid 1px gray; height:%dpx; }",
                    textSize, color, textSize + 8, color, color, textSize, textSize / 2);

            return String.format("<html><style>%s</style><body>%s</body></html>", style, bodyBuilder.toString());
        }

        /**
         * Logs "Read-50%" and "Read-100%" at most once each per listener instance.
         */
        private class NewsOnScrollListener implements NestedScrollView.OnScrollChangeListener {

            private NewsModel news;
            private boolean isHalfTracked;
            private boolean isFullTracked;

            public NewsOnScrollListener(NewsModel news) {
                this.news = news;
            }

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Maximum scroll offset: with range 3000 and extent 1000 it is 2000, so the half
                // mark is 1000 and the full mark 1900.
                int scrollPossible = v.computeVerticalScrollRange() - v.computeVerticalScrollExtent();
                int progressToHalf = scrollPossible / 2;

                // A single jump to the end fires both events in one call, full before half. If the
                // content fits without scrolling, scrollPossible is 0 and the first scroll
                // callback fires both.
                if (scrollY >= (scrollPossible * 0.95) && !isFullTracked) {
                    isFullTracked = true;
                    // Without a teaser the label reads "News:_null".
                    String label = String.format(Locale.ENGLISH, "News:_%s", news.getNewsModelTeaser() != null ? news.getNewsModelTeaser().getTitle() : null);
                    FirebaseAnalyticsUtils.INSTANCE.trackEvent("Engagement", "Read-100%", label);
                }
                if (scrollY >= progressToHalf && !isHalfTracked) {
                    isHalfTracked = true;
                    String label = String.format(Locale.ENGLISH, "News:_%s", news.getNewsModelTeaser() != null ? news.getNewsModelTeaser().getTitle() : null);
                    FirebaseAnalyticsUtils.INSTANCE.trackEvent("Engagement", "Read-50%", label);
                }
            }
        }
    }

    /**
     * Header image pager: one full-size, centre-cropped ImageView per image.
     */
    private static class NewsImageAdapter extends PagerAdapter {
        private List<NewsModelImage> mNewsImages;

        public NewsImageAdapter(List<NewsModelImage> images) {
            mNewsImages = images == null ? new ArrayList<NewsModelImage>() : images;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as stale, so notifyDataSetChanged re-creates all pages
            // after the list is refilled.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mNewsImages == null ? 0 : mNewsImages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();

            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);

            NewsModelImage image = mNewsImages.get(position);

            // Picasso loads the image asynchronously, showing the placeholder until it arrives.
            Picasso.with(context)
                    .load(image.getUrl())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.news_placeholder_big)
                    .into(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shares the article on screen; with no article every field stays null, and the event
        // label then reads "News:_null".
        if (item.getItemId() == R.id.action_share) {
            String title = null;
            String imageUrl = null;
            String url = null;
            if (mNews != null) {
                title = mNews.getNewsModelTeaser() != null ? mNews.getNewsModelTeaser().getTitle() : null;
                imageUrl = mNews.getImageUrl();
                url = mNews.getUrl();
            }
            FirebaseAnalyticsUtils.INSTANCE.trackEvent("Content_Interaction", "Share",
                    String.format(Locale.ENGLISH, "News:_%s", title));
            // The article URL is the share body; the image URL is added only when present.
            ShareData.Builder builder = new ShareData.Builder(TypeSharing.PHOTO).setTitle(title).addLinkMarket().setBody(url);
            if (imageUrl != null) {
                builder.setImageUrls(imageUrl);
            }
            ShareDialogFragment.newInstance(builder.build()).show(getSupportFragmentManager(), "ShareDialogFragment");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks the ad page by the current article's type: "team" and "jugend" have their own ids, any
     * other value gets the club id.
     */
    @Override
    protected int getAdPageResourceId() {
        String type = AnalyticsTags.getNewsType(mNews);
        if (TextUtils.equals(type, "team")) {
            return R.string.ad_page_id_news_team;
        } else if (TextUtils.equals(type, "jugend")) {
            return R.string.ad_page_id_news_young;
        } else {
            return R.string.ad_page_id_news_club;
        }
    }
}
