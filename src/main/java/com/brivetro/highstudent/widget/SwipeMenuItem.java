/*
 * Carries what one button of a swipe menu is drawn from: a width in pixels, background and icon
 * drawables, and a title with its text size and colour, each read through a getter.
 */
package com.brivetro.highstudent.widget;

import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: width in pixels, background, optional icon and title.
 */
public class SwipeMenuItem {
    private int width;
    private Drawable background;
    private Drawable icon;
    private String title;
    private int titleSize;
    private int titleColor;

    public int getWidth() {
        return width;
    }

    public Drawable getBackground() {
        return background;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
