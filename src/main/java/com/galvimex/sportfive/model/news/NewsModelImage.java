/*
 * Wraps one image URL string so it can travel inside a Parcel, for example as an element of
 * NewsModelComponent's typed image list. The constructor reads exactly the one string that
 * writeToParcel writes.
 */
package com.galvimex.sportfive.model.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image, given by its URL.
 */
public class NewsModelImage implements Parcelable {

    public static final Parcelable.Creator<NewsModelImage> CREATOR = new Parcelable.Creator<NewsModelImage>() {
        @Override
        public NewsModelImage createFromParcel(Parcel source) {
            return new NewsModelImage(source);
        }

        @Override
        public NewsModelImage[] newArray(int size) {
            return new NewsModelImage[size];
        }
    };

    private String url;

    /**
     * Any field added later needs the same position here and in writeToParcel.
     */
    protected NewsModelImage(Parcel in) {
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
