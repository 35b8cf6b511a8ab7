package com.galvimex.sportfive.model.video;

/**
 * A club video; videoLink is its YouTube URL.
 */
public class VideoModel {

    private String title;
    private String thumbnailUrl;
    private String videoLink;

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoLink() {
        return videoLink;
    }
}
