/*
 * Carries one article section across a Parcel: three strings (title, subhead, original HTML text)
 * followed by a typed list of NewsModelImage entries. The Parcel constructor and writeToParcel
 * must keep the same order, because a Parcel is read back strictly in the order it was written.
 * Android rebuilds instances through CREATOR. With no public constructor or setters shown, the
 * getters simply return what was unparcelled or filled in elsewhere.
 */
package com.galvimex.sportfive.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A section of an article (or its teaser): title, subhead, HTML text and images.
 */
public class NewsModelComponent implements Parcelable {

    /**
     * Android calls this to rebuild single instances and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<NewsModelComponent> CREATOR = new Parcelable.Creator<NewsModelComponent>() {
        @Override
        public NewsModelComponent createFromParcel(Parcel source) {
            return new NewsModelComponent(source);
        }

        @Override
        public NewsModelComponent[] newArray(int size) {
            return new NewsModelComponent[size];
        }
    };

    private String title;
    private String subhead;
    private String textOriginal;
    private List<NewsModelImage> newsModelImages;

    protected NewsModelComponent(Parcel in) {
        title = in.readString();
        subhead = in.readString();
        textOriginal = in.readString();
        // Builds each element through NewsModelImage.CREATOR. It pairs with writeTypedList below,
        // so the image class's own read and write order must also match.
        newsModelImages = in.createTypedArrayList(NewsModelImage.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public String getSubhead() {
        return subhead;
    }

    public String getTextOriginal() {
        return textOriginal;
    }

    public List<NewsModelImage> getNewsModelImages() {
        return newsModelImages;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subhead);
        dest.writeString(textOriginal);
        dest.writeTypedList(newsModelImages);
    }
}
