/*
 * A news article decoded by Gson from the news list endpoint, with its date parsed by the ISO-8601
 * offset format of MediaCenterApiManager.GSON. It is Parcelable so it can travel in Intents and
 * Bundles. writeToParcel and the Parcel constructor form a pair that must read the fields in
 * exactly the order they were written.
 */
package com.galvimex.sportfive.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

/**
 * A news article: its teaser for lists and its components for the detail page.
 */
public class NewsModel implements Parcelable {

    public static final Parcelable.Creator<NewsModel> CREATOR = new Parcelable.Creator<NewsModel>() {
        @Override
        public NewsModel createFromParcel(Parcel source) {
            return new NewsModel(source);
        }

        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };

    private long id;
    private String category;
    private Date date;
    private String url;
    private String imageUrl;
    private NewsModelComponent newsModelTeaser;
    private List<NewsModelComponent> newsComponents;

    protected NewsModel(Parcel in) {
        id = in.readLong();
        category = in.readString();
        long time = in.readLong();
        // -1 is the marker writeToParcel uses for a missing date, so null survives the round trip.
        date = time == -1 ? null : new Date(time);
        url = in.readString();
        imageUrl = in.readString();
        // writeParcelable stores the class name, so a null teaser reads back as null.
        newsModelTeaser = in.readParcelable(NewsModelComponent.class.getClassLoader());
        // Matches writeTypedList, which writes no class names; the elements are rebuilt with
        // NewsModelComponent.CREATOR.
        newsComponents = in.createTypedArrayList(NewsModelComponent.CREATOR);
    }

    public long getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public Date getDate() {
        return date;
    }

    /**
     * The web address of the article.
     */
    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public NewsModelComponent getNewsModelTeaser() {
        return newsModelTeaser;
    }

    public List<NewsModelComponent> getNewsComponents() {
        return newsComponents;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(category);
        dest.writeLong(date == null ? -1 : date.getTime());
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeParcelable(newsModelTeaser, flags);
        dest.writeTypedList(newsComponents);
    }
}
