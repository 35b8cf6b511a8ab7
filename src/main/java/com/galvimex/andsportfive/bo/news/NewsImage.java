package com.galvimex.andsportfive.bo.news;

/**
 * An image of a page or article, given by its URL.
 */
public class NewsImage {

  private String url;

  public String getUrl() {
    return url;
  }
}
