package com.brivetro.highstudent.utils.pullToRefresh;

/**
 * The part of a pull header or footer that a screen may change: the "last updated" line under its
 * state text.
 */
public interface ILoadingLayout {

    /**
     * Shows label under the state text; null or empty hides the line.
     */
    void setLastUpdatedLabel(CharSequence label);
}
