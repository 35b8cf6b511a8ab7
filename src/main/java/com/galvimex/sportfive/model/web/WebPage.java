package com.galvimex.sportfive.model.web;

import java.util.List;

/**
 * A club web page, made of components in display order.
 */
public class WebPage {

    String handle;
    private List<WebComponent> components;

    public List<WebComponent> getComponents() {
        return components;
    }
}
