/*
 * A horizontal tab strip made from its inflated children. Each TextView child is a tab tied by
 * child index to the page with the same index in a ViewPager. An ImageView child acts as a button
 * that reloads the course list for a logged-in user. A bar drawn under the tabs follows page
 * scrolling, and the selected tab's text is highlighted. setViewPager titles the tabs from the
 * adapter, registers this layout as the pager's listener and wires tab clicks. Page events are
 * then passed on to an optional outer listener.
 */
package com.obdera.chinaacc.pad.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.adapter.CoursePagerAdapter;
import com.obdera.chinaacc.pad.course.fragment.CourseListFragment;

public class IndicatorLinearLayout extends LinearLayout implements OnPageChangeListener
{

    private Context context;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int indicatorColor;
    /**
     * Bar height in raw pixels; onMeasure adds it to the height so the bar has room below the
     * children.
     */
    private int indicatorHeight = 2;
    private int indicatorLeft = 0;
    private int indicatorTop = 0;

    private Paint indicatorPaint;
    private int itemMargin = 0;
    private int itemWidth;
    private int childCount;
    private CourseListFragment subjectFragment;

    /**
     * -1 makes the first setCurrentState(0) call apply its styles.
     */
    private int currentState = -1;

    public IndicatorLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        setBackgroundColor(Color.parseColor("#ffffff"));
        TypedArray ta =
                context.obtainStyledAttributes(attrs, R.styleable.IndicatorLinearLayout, 0,
                        0);
        // Reads attribute index 0 of the styleable, falling back to main_color.
        indicatorColor =
                ta.getColor(0, context.getResources().getColor(R.color.main_color));
        ta.recycle();
        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setAntiAlias(true);

    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Counted once after inflation; every later loop uses this count, so children added
        // afterwards are not included.
        childCount = getChildCount();
        // Tab spacing is taken from the second child's left margin, so at least two children are
        // required.
        LinearLayout.LayoutParams lp = (LayoutParams) getChildAt(1).getLayoutParams();
        itemMargin = lp.leftMargin;
        setCurrentState(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height measured before the bar is added, so the bar is drawn just below the
        // children.
        indicatorTop = getMeasuredHeight();
        // The distance from one tab to the next; it assumes each tab is as wide as the first.
        itemWidth = getChildAt(0).getMeasuredWidth() + itemMargin;
        int width = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            // The width is the sum of each child plus one itemMargin per child: three 100px
            // children with a 20px margin give 360px.
            width += getChildAt(i).getMeasuredWidth() + itemMargin;
        }
        setMeasuredDimension(width, getMeasuredHeight() + indicatorHeight);
    }

    public void updateIndicator(int position, float positionOffset)
    {
        // Example: position 1, offset 0.5 and itemWidth 120 put the bar's left edge at 180px.
        float ttx = (position + positionOffset) * itemWidth;
        indicatorLeft = (int) ttx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The bar spans one tab's width (itemWidth - itemMargin) plus 2px on each side. With left
        // 180, itemWidth 120 and margin 20 it covers 178 to 282. It is drawn before the children.
        canvas.drawRect(
                new Rect(indicatorLeft - 2, indicatorTop, indicatorLeft + itemWidth
                        - itemMargin + 2, indicatorTop + indicatorHeight), indicatorPaint);
        super.onDraw(canvas);
    }

    /**
     * 设置科目Fragment
     */
    public void setSubjectFragment(CourseListFragment subjectFragment)
    {
        this.subjectFragment = subjectFragment;
    }

    public void setViewPager(ViewPager viewPager)
    {
        // The same pager again is ignored; a previous pager loses this layout as its listener.
        if (this.viewPager == viewPager)
        {
            return;
        }
        if (this.viewPager != null)
        {
            this.viewPager.setOnPageChangeListener(null);
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null)
        {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = viewPager;
        if (adapter instanceof FragmentPagerAdapter)
        {
            FragmentPagerAdapter fragpagerAdapter = (FragmentPagerAdapter) adapter;
            // Child i gets page title i, so a child's index must match its page's index;
            // non-TextView children take up an index but get no title.
            for (int i = 0; i < childCount; i++)
            {
                if (getChildAt(i) instanceof TextView)
                {
                    TextView titlepager = (TextView) getChildAt(i);
                    titlepager.setText(fragpagerAdapter.getPageTitle(i));
                }

            }

        }
        viewPager.setOnPageChangeListener(this);
        // A tab click moves the pager and then updates the highlight through setCurrentState.
        setOnSwitchListener(new OnSwitchListener()
        {
            @Override
            public void onSwitch(int pagerSelect)
            {
                setCurrentState(pagerSelect);
            }
        });
    }

    /**
     * 重置样式
     */
    private void resetTabStyles()
    {
        // 循环设置每个指示标题的的样式
        for (int i = 0; i < childCount; i++)
        {
            // Every tab goes back to black, and every ImageView child is hidden until a state
            // shows it again.
            if (getChildAt(i) instanceof TextView)
            {
                ((TextView) getChildAt(i)).setTextColor(Color.parseColor("#000000"));
            }
            else if (getChildAt(i) instanceof ImageView)
            {
                ImageView icon = (ImageView) getChildAt(i);
                icon.setVisibility(GONE);

            }

        }
    }

    /**
     * 设置选项卡的样式
     */
    private void setCurrentState(int fragMyPagerTab)
    {
        if (currentState != fragMyPagerTab)
        {
            currentState = fragMyPagerTab;
            // 重置样式
            resetTabStyles();
            // Only a TextView at this index is highlighted; other child types just keep the reset
            // style.
            if (getChildAt(fragMyPagerTab) instanceof TextView)
            {
                ((TextView) getChildAt(fragMyPagerTab)).setTextColor(context
                        .getResources().getColor(R.color.main_color));// 高亮状态

            }
            if (fragMyPagerTab == 2)
            {
                // When index 2 is selected, child 3 is shown again after the reset; this needs at
                // least four children.
                getChildAt(3).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 设置当前item
     */
    public void setCurrentItem(int item)
    {
        // Moving the pager may also call onPageSelected; the equality check in setCurrentState
        // makes the second call do nothing.
        viewPager.setCurrentItem(item);
        setCurrentState(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        // The last listener given replaces any earlier one; this layout stays the pager's own
        // listener and passes events on.
        this.pageChangeListener = listener;

    }

    public void setOnSwitchListener(final OnSwitchListener listener)
    {
        for (int i = 0; i < childCount; i++)
        {
            if (getChildAt(i) instanceof TextView)
            {
                final int tabIndex = i;
                TextView childTextView = (TextView) getChildAt(i);
                childTextView.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View view)
                    {
                        if (viewPager != null)
                        {
                            int page = viewPager.getCurrentItem();
                            if (page == tabIndex)
                            {
                                // A click on the tab that is already showing is ignored.
                                return;
                            }
                            viewPager.setCurrentItem(tabIndex);
                        }
                        if (listener != null)
                        {
                            listener.onSwitch(tabIndex);
                        }
                    }
                });
            }
            else if (getChildAt(i) instanceof ImageView)
            {
                ImageView acceptImageView = (ImageView) getChildAt(i);
                acceptImageView.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View arg0)
                    {
                        if (UserSession.isLogin())
                        {
                            // setSubjectFragment must have been called before a logged-in user
                            // taps the image.
                            subjectFragment.loadCourseList();

                        }
                        else
                        {
                            Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int status)
    {

        if (pageChangeListener != null)
        {
            pageChangeListener.onPageScrollStateChanged(status);
        }
    }

    public interface OnSwitchListener
    {

        public void onSwitch(int pagerSelect);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (pageChangeListener != null)
        {
            pageChangeListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
        // The bar follows the scroll after the outer listener has been notified.
        updateIndicator(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position)
    {
        // The highlight changes before the outer listener is told, so the listener sees the new
        // styles.
        setCurrentState(position);
        if (pageChangeListener != null)
        {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * 获取当前fragment
     */
    public Fragment getCurrentFragment()
    {
        Fragment fragment = null;
        if (viewPager != null)
        {
            CoursePagerAdapter mPagerAdapter = (CoursePagerAdapter) viewPager.getAdapter();
            fragment = mPagerAdapter.getItem(viewPager.getCurrentItem());
        }
        return fragment;
    }
}
