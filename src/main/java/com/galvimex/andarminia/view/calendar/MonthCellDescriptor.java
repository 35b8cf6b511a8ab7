/*
 * Holds the state of one day cell of the month grid. Every field is fixed at construction except
 * the selection, which setSelected changes in place. The has* checks turn the image fields' empty
 * values into booleans.
 */
package com.galvimex.andarminia.view.calendar;

import android.text.TextUtils;

import java.util.Date;

/**
 * One day cell of the month grid. Besides the day it carries what the day shows: an image URL
 * (a match's opponent logo), a shirt number (-1 for none, 0 for a shirt without number) or an
 * image resource.
 */
public class MonthCellDescriptor {
    private final Date date;
    private final int value;
    private final boolean isCurrentMonth;
    /**
     * This is the only mutable field, so a cell's selection can change without building a new
     * descriptor.
     */
    private boolean isSelected;
    private final boolean isToday;
    private final boolean isSelectable;
    private final boolean hasData;
    /**
     * 0 means no image resource, as hasImageRes checks.
     */
    private final int imageRes;
    private final int playerNum;
    private final String imageUrl;

    public MonthCellDescriptor(Date date, boolean isCurrentMonth, boolean isSelectable, boolean isSelected,
                               boolean isToday, int value, boolean hasData, int imageRes, int playerNum, String imageUrl) {
        this.date = date;
        this.isCurrentMonth = isCurrentMonth;
        this.isSelectable = isSelectable;
        this.isSelected = isSelected;
        this.isToday = isToday;
        this.value = value;
        this.hasData = hasData;
        this.imageRes = imageRes;
        this.playerNum = playerNum;
        this.imageUrl = imageUrl;
    }

    public Date getDate() {
        return date;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isToday() {
        return isToday;
    }

    public int getValue() {
        return value;
    }

    public boolean hasData() {
        return hasData;
    }

    public int getImageRes() {
        return imageRes;
    }

    /**
     * Only 0 counts as no image; any other value, positive or negative, counts as one.
     */
    public boolean hasImageRes() {
        return imageRes != 0;
    }

    /**
     * Returns the stored number unchecked, so -1 and 0 keep the meanings given in the class
     * comment.
     */
    public int getPlayerNumber() {
        return playerNum;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both report no URL.
     */
    public boolean hasImageUrl() {
        return !TextUtils.isEmpty(imageUrl);
    }
}
