/*
 * Draws a row of TextView tabs with a colored underline that follows a ViewPager. setViewPager
 * registers this layout as the pager's page change listener, fills tab titles from a
 * FragmentPagerAdapter and makes each tab clickable. Scroll events then move the underline through
 * updateIndicator, and page selections recolor the tab text through setCurrentState. A listener
 * given to setOnPageChangeListener is not attached to the pager; it receives events that this
 * layout forwards. The tab count is fixed when inflation finishes, so the tabs must be the XML
 * children of this layout, and each one must be a TextView.
 */
package com.obdera.chinaacc.pad.exam.newexam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.DensityUtil;

public class IndicatorLinearLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Bottom edge of the measured tab row; the underline is drawn from here downward.
     */
    private int indicatorTop;

    private Paint indicatorPaint;

    private Paint dividerPaint;

    private int tabWidth;

    private int tabCount;

    /**
     * 当前页面的x偏移量
     */
    private int indicatorOffset;

    /**
     * ViewPager实例
     */
    private ViewPager viewPager;

    /**
     * 页面改变监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    private int indicatorColor;

    //指示符高度
    private int indicatorHeight = 2;

    //指示符margin left/right
    private int indicatorMargin = 0;

    /**
     * Starts at -1 so that the first setCurrentState(0) always applies the colors.
     */
    private int currentIndex = -1;

    public IndicatorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Besides giving a white fill, a background makes this ViewGroup have onDraw called, and
        // the underline drawing depends on that.
        setBackgroundColor(Color.WHITE);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.IndicatorLinearLayout, 0, 0);
        // Index 0 is the first attribute declared in the IndicatorLinearLayout styleable. The
        // default blue is the same color used for the selected tab's text.
        indicatorColor = a.getColor(
                0,
                Color.parseColor("#1f9eff"));
        a.recycle();
        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setAntiAlias(true);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(Color.parseColor("#ebebeb"));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken once here, so tabs added after inflation are not counted by the measuring, drawing
        // or click code.
        tabCount = getChildCount();
        int indicatorSize = 50;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Margin cut from each side of the underline. Example: with a 1080-pixel screen, three
        // tabs and dpToPx(50) returning 150, the margin is (360 - 150) / 3 = 70, so a full-width
        // bar's 360-pixel tab gets a 220-pixel underline.
        indicatorMargin = (screenWidth / tabCount - DensityUtil.dpToPx(indicatorSize)) / tabCount;
        setCurrentState(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        indicatorTop = getMeasuredHeight();
        int width = getMeasuredWidth();
        // Adds indicatorHeight to the children's height so the underline gets its own strip below
        // the text. Example: a 100-pixel row becomes 102 pixels tall, with indicatorTop at 100.
        int height = getMeasuredHeight() + indicatorHeight;
        tabWidth = width / tabCount;
        setMeasuredDimension(width, height);
    }

    public void updateIndicator(int position, float positionOffset) {
        // Page index plus fraction gives a continuous offset. Example: page 1 scrolled halfway
        // with 360-pixel tabs puts the underline start at 1.5 * 360 = 540.
        indicatorOffset = (int) ((position + positionOffset) * tabWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The underline is drawn first and the gray divider, one pixel lower, after it. Children
        // are drawn after onDraw returns, so the tab text stays on top.
        canvas.drawRect(
                new Rect(
                        indicatorOffset + indicatorMargin,
                        indicatorTop,
                        indicatorOffset + tabWidth - indicatorMargin,
                        indicatorTop + indicatorHeight),
                indicatorPaint);
        canvas.drawRect(
                new Rect(
                        0,
                        indicatorTop + 1,
                        getMeasuredWidth(),
                        indicatorTop + indicatorHeight + 1),
                dividerPaint);
        super.onDraw(canvas);
    }

    public void setViewPager(ViewPager viewPager) {
        final OnTabSelectListener listener;
        // Calling again with the same pager does nothing. A different pager first removes this
        // listener from the old one.
        if (this.viewPager != viewPager) {
            if (this.viewPager != null) {
                this.viewPager.setOnPageChangeListener(null);
            }

            PagerAdapter adapter = viewPager.getAdapter();

            // Checked after the old pager has lost this listener, so a throw here leaves
            // this.viewPager pointing at a pager that no longer reports to this layout.
            if (adapter == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }
            this.viewPager = viewPager;

            //设置indicator文字
            if (adapter instanceof FragmentPagerAdapter) {
                for (int i = 0; i < tabCount; i++) {
                    TextView view = (TextView) getChildAt(i);
                    view.setText(((FragmentPagerAdapter) adapter).getPageTitle(i));
                    view.setPadding(0, 8, 0, 8);
                }
            }
            viewPager.setOnPageChangeListener(this);
            listener = new OnTabSelectListener() {
                @Override
                public void onTabSelected(int i) {
                    setCurrentState(i);
                }
            };
            // Clicking a tab moves the pager, whose onPageSelected already calls setCurrentState.
            // The second call, from this listener, is then skipped by the currentIndex check.
            setOnSwitchListener(listener);
        }
    }

    /**
     * 重置文字颜色
     */
    private void resetTextColors() {
        for (int i = 0; i < tabCount; i++) {
            TextView view = (TextView) getChildAt(i);
            view.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * 更新UI颜色
     *
     * @param index 当前高亮的文字索引
     */
    private void setCurrentState(int index) {
        // Does nothing when the index has not changed, so the click path and the page-selection
        // path together recolor the tabs only once.
        if (currentIndex != index) {
            currentIndex = index;
            resetTextColors();
            TextView currentView = (TextView) getChildAt(index);
            currentView.setTextColor(Color.parseColor("#1f9eff"));
        }
    }

    /**
     * Does not touch the pager's own listener; it only stores a receiver for the events this
     * layout forwards.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnSwitchListener(final OnTabSelectListener listener) {
        for (int i = 0; i < tabCount; i++) {
            final int position = i;
            View tabView = getChildAt(i);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        // A tap on the tab already shown returns early, so neither the pager nor
                        // the listener is called.
                        if (viewPager.getCurrentItem() == position) {
                            return;
                        }
                        viewPager.setCurrentItem(position);
                    }
                    if (listener != null) {
                        listener.onTabSelected(position);
                    }
                }
            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Runs after forwarding, on every scroll frame, so the underline follows the finger during
        // a swipe.
        updateIndicator(position, positionOffset);

    }

    @Override
    public void onPageSelected(int position) {
        // Tab colors change here before the outer listener hears about the selection.
        setCurrentState(position);

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public interface OnTabSelectListener {
        void onTabSelected(int position);
    }
}
