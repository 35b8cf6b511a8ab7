package com.galvimex.andsportfive.share;

import java.io.Serializable;

/**
 * What to share: a title, a body, optional image URLs and, on request, the app's store link.
 */
public class ShareData implements Serializable {

  public final TypeSharing type;
  public final String title;
  public final String body;
  public final String[] imageUrls;
  public final boolean linkMarket;

  private ShareData(Builder builder) {
    type = builder.mType;
    title = builder.mTitle;
    body = builder.mBody;
    imageUrls = builder.mImageUrls;
    linkMarket = builder.mLinkMarket;
  }

  public static class Builder {

    private final TypeSharing mType;
    private String mTitle;
    private String mBody;
    private String[] mImageUrls = new String[0];
    private boolean mLinkMarket;

    public Builder(TypeSharing type) {
      mType = type;
    }

    public Builder setTitle(String title) {
      mTitle = title;
      return this;
    }

    public Builder setBody(String body) {
      mBody = body;
      return this;
    }

    public Builder setImageUrls(String... imageUrls) {
      mImageUrls = imageUrls;
      return this;
    }

    /**
     * Appends the app's store link to the shared text.
     */
    public Builder addLinkMarket() {
      mLinkMarket = true;
      return this;
    }

    public ShareData build() {
      return new ShareData(this);
    }
  }
}
