package com.obdera.baseui.indicator.view.indicator;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 带指示标签的翻页控件：上方一排标签，下方ViewPager；点击标签翻到对应页，翻页时选中对应标签
 */
public class IndicatorPager extends LinearLayout {

    private LinearLayout tabLayout;
    private ViewPager viewPager;

    public IndicatorPager(Context context) {
        super(context);
        init(context);
    }

    public IndicatorPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    /**
     * 设置标签和页面
     */
    public void setAdapter(final FragmentTabAdapter adapter) {
        tabLayout.removeAllViews();
        for (int i = 0; i < adapter.getTabCount(); i++) {
            View tab = adapter.getTabView(i, null, tabLayout);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            tabLayout.addView(tab);
        }
        // 各页都留着：不在当前页的也能收到刷新（如登录后“我的课程”的 update_course）
        viewPager.setOffscreenPageLimit(adapter.getTabCount() - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(adapter.fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return adapter.getFragment(position);
            }

            @Override
            public int getCount() {
                return adapter.getTabCount();
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        selectTab(item);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == index);
        }
    }

    /**
     * 标签和页面的适配器：每个标签一个视图，每页一个Fragment
     */
    public static abstract class FragmentTabAdapter {

        private FragmentManager fragmentManager;

        public FragmentTabAdapter(FragmentManager fm) {
            this.fragmentManager = fm;
        }

        public abstract int getTabCount();

        public abstract View getTabView(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragment(int position);
    }
}
