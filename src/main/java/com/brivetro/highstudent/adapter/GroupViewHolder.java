package com.brivetro.highstudent.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Group row holder of ExpandableScoreAdapter: the group's title, number and summary texts and its
 * expand arrow.
 */
class GroupViewHolder {
    TextView titleText;
    TextView summaryText;
    TextView numberText;
    ImageView arrowIcon;
}
