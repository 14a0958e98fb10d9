/*
 * Pages over a fixed array of fragments with FragmentPagerAdapter, which keeps each page in the
 * fragment manager once it is created.
 */
package com.brivetro.highstudent.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
********************************************************************************************
 * Fragment 数组分页适配器
********************************************************************************************
*/
public class FamousDataAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments;

    public FamousDataAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null array gives zero pages, and getItem then returns null. Otherwise positions index
        // the array directly.
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments[position];
    }

}
