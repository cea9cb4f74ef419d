/*
 * Data for one table row, read by UITableView.updateItemView when it fills a row view. Title and
 * icon may change after creation; subtitle and clickability are fixed.
 */
package com.norvinor.ui.uiTableView.model;

import android.graphics.drawable.Drawable;

/**
 * One row of a UITableView: a title, an optional subtitle and icon. Only clickable rows report
 * clicks and show the chevron.
 */
public class TableCell {

    private String title;
    private final String subtitle;
    private Drawable icon;
    /**
     * 0 means no resource. Each icon setter clears the other field, so at most one of icon and
     * iconResource is set.
     */
    private int iconResource;
    private final boolean clickable;

    public TableCell(String title, String subtitle, boolean clickable) {
        this.title = title;
        this.subtitle = subtitle;
        this.clickable = clickable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * An icon set here replaces an icon resource set before.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
        this.iconResource = 0;
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
        this.icon = null;
    }

    public boolean isClickable() {
        return clickable;
    }
}
