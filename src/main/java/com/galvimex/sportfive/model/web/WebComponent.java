package com.galvimex.sportfive.model.web;

import com.galvimex.andsportfive.bo.news.NewsImage;

import java.util.List;

/**
 * A part of a web page: "heading" and "text" carry HTML, "gallery" carries images.
 */
public class WebComponent {

    private String type;
    private String html;
    private List<NewsImage> images;

    public String getType() {
        return type;
    }

    public String getHtml() {
        return html;
    }

    public List<NewsImage> getImages() {
        return images;
    }
}
