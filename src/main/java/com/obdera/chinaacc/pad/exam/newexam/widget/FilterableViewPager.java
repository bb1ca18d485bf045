/*
 * Extends ViewPager with keyword filtering passed on to a Filterable adapter, and with a noScroll
 * switch that turns off swiping by touch. When noScroll is set, both touch hooks return false. The
 * pager then neither intercepts drags from its pages nor handles them itself, but setCurrentItem
 * still changes pages from code.
 */
package com.obdera.chinaacc.pad.exam.newexam.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Filter;
import android.widget.Filterable;

/**
 * ViewPager that can filter its adapter by keyword when the adapter is Filterable.
 */
public class FilterableViewPager extends ViewPager {

    /**
     * Read on every touch event, so a change takes effect with the next event.
     */
    private boolean noScroll = false;

    public FilterableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterableViewPager(Context context) {
        super(context);
    }

    /**
     * Asks the adapter to filter by the given constraint, if the adapter is Filterable.
     */
    public void filterItems(String constraint, Filter.FilterListener listener) {
        // An empty or null constraint, or an adapter that is not Filterable, makes this do
        // nothing, and the listener is then not called.
        if (!TextUtils.isEmpty(constraint)&&this.getAdapter() instanceof Filterable) {
            ((Filterable) this.getAdapter()).getFilter().filter(constraint, listener);
        }
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            // Returning false here declines the gesture, so the ViewPager drag logic never runs.
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
