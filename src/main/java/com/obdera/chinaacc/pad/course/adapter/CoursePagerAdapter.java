/*
 * Serves fragments to a pager from the pages list: each index picks a PageItem, which supplies
 * both the fragment shown at that position and the tab title.
 */
package com.obdera.chinaacc.pad.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 *  类描述：Fragment分页适配器
 */
public class CoursePagerAdapter extends FragmentPagerAdapter {
    /**
     * getItem, getPageTitle and getCount all read this list, so it must be set before the pager
     * queries the adapter; a null list makes each of them throw.
     */
    List<PageItem> pages;
    @Override
    public Fragment getItem(int i) {
        return pages.get(i).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    protected CoursePagerAdapter() {
        super(null);
    }

    public static class PageItem {

        private String title;
        private Fragment fragment;

        public String getTitle() {
            return title;
        }

        public Fragment getFragment() {
            return fragment;
        }

    }
}
