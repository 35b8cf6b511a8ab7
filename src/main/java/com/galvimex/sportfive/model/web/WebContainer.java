package com.galvimex.sportfive.model.web;

import java.util.List;

/**
 * The web pages of a club.
 */
public class WebContainer {

    private List<WebPage> pages;

    /**
     * The page with the given handle, or null when there is none.
     */
    public WebPage getPage(String handle) {
        for (WebPage page : pages) {
            if (page.handle.equals(handle)) {
                return page;
            }
        }
        return null;
    }
}
