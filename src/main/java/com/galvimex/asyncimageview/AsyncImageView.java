package com.galvimex.asyncimageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * An ImageView that loads the image of its URL in the background.
 */
public class AsyncImageView extends ImageView {

  private String mUrl;

  public AsyncImageView(Context context) {
    super(context);
  }

  public AsyncImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public boolean setUrl(String url) {
    return setUrl(url, -1);
  }

  /**
   * Shows the image of the URL; an empty URL clears the view. ratio is the width/height ratio
   * of the image when known (-1 otherwise), and lets subclasses size themselves before the
   * image arrives. Returns whether a load was started.
   */
  public boolean setUrl(String url, float ratio) {
    mUrl = url;
    if (TextUtils.isEmpty(url)) {
      Picasso.with(getContext()).cancelRequest(this);
      setImageDrawable(null);
      return false;
    }
    Picasso.with(getContext()).load(url).into(this);
    return true;
  }

  public String getUrl() {
    return mUrl;
  }
}
