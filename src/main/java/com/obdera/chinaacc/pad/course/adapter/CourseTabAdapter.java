/*
 * Builds the course tabs from a list of title strings. The same list drives three things: the tab
 * count, the text of each tab view and, by matching the title text, which fragment class is
 * created for that index. The order of the titles therefore fixes both tab order and page order.
 */
package com.obdera.chinaacc.pad.course.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.baseui.indicator.view.indicator.IndicatorPager;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.fragment.BaseRefreshFragment;
import com.obdera.chinaacc.pad.course.fragment.CourseListFragment;
import com.obdera.chinaacc.pad.course.fragment.LivingFragment;
import com.obdera.chinaacc.pad.course.fragment.MajorListFragment;
import com.obdera.framework.log.Logger;

import java.util.List;

public class CourseTabAdapter extends IndicatorPager.FragmentTabAdapter {
    private List<String> titles;
    private Context context;

    public CourseTabAdapter(FragmentManager fm, Context context, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.context = context;
    }

    @Override
    public int getTabCount() {
        // A null title list yields zero tabs rather than throwing; getTabView and getFragment do
        // not make the same check.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public View getTabView(int arg0, View arg1, ViewGroup arg2) {
        TextView tv;
        // A recycled view is reused as it is; otherwise a new TextView is inflated from
        // view_main_text without attaching it to the parent.
        if (arg1 == null) {
            tv = (TextView) LayoutInflater.from(context).inflate(R.layout.view_main_text, arg2, false);
        } else {
            tv = (TextView) arg1;
        }
        // A failure while setting the text, such as an out-of-range index or a null list, is only
        // logged, and the view is still padded and returned.
        try {
            tv.setText(titles.get(arg0));
        } catch (Exception e) {
            Logger.error("FaqPersnoalAdapter", e.toString());
        }
        tv.setPadding(20, 0, 20, 0);
        return tv;
    }

    @Override
    public Fragment getFragment(int arg0) {
        BaseRefreshFragment fg = null;
        String title = titles.get(arg0);
        // The fragment is chosen by comparing the title text, so a title that matches none of the
        // three cases returns null. A null title makes the string switch throw.
        switch (title) {
        case "我的课程":
            fg = new CourseListFragment();
            break;

        case "直播课程":
            fg = new LivingFragment();
            break;
        case "全部课程":
            fg = new MajorListFragment();
            break;
        }
        return fg;
    }
}
