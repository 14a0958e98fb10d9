/*
 * Holds a row's container layout and its name and value text views.
 */
package com.brivetro.highstudent.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class ItemHolder {
    LinearLayout container;
    TextView nameText;
    TextView valueText;
}
