package com.obdera.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.baseui.AppResources.LayoutIds;
import com.obdera.baseui.AppResources.StringIds;
import com.obdera.baseui.AppResources.ViewIds;
import com.obdera.framework.prefs.BasePreferences;
import com.obdera.framework.util.DensityUtil;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表
 */
public class XListView extends ListView {

    /** 下拉、上拉的回调 */
    public interface PullListener {
        void onRefresh();

        void onLoadMore();
    }

    /** 手指移动距离与头部伸出距离之比 */
    private static final float OFFSET_RATIO = 1.8f;
    private static final int PULL_LOAD_DISTANCE = 50;

    private PullListener pullListener;
    private float lastY = -1;
    private float pullUpDistance;

    private View headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private View headerArrow;
    private ProgressBar headerProgress;
    private int headerHeight;

    private View footerContent;
    private TextView footerHint;
    private ProgressBar footerProgress;

    private boolean pullRefreshEnable = true;
    private boolean refreshing;
    private boolean pullLoadEnable;
    private boolean loadingMore;

    /** 保存刷新时间的键，为空时只在本列表内记录 */
    private String timeKey;
    private long lastRefreshTime;
    /** 两次下拉刷新的最短间隔（毫秒） */
    private long refreshInterval;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View header = View.inflate(context, LayoutIds.xlistview_header, null);
        headerContent = header.findViewById(ViewIds.xlistview_header_content);
        headerHint = (TextView) header.findViewById(ViewIds.xlistview_header_hint_textview);
        headerTime = (TextView) header.findViewById(ViewIds.xlistview_header_time);
        headerArrow = header.findViewById(ViewIds.xlistview_header_arrow);
        headerProgress = (ProgressBar) header.findViewById(ViewIds.xlistview_header_progressbar);
        headerHeight = headerContent.getLayoutParams().height;
        setHeaderHeight(0);
        addHeaderView(header, null, false);

        View footer = View.inflate(context, LayoutIds.xlistview_footer, null);
        footerContent = footer.findViewById(ViewIds.xlistview_footer_content);
        footerHint = (TextView) footer.findViewById(ViewIds.xlistview_footer_hint_textview);
        footerProgress = (ProgressBar) footer.findViewById(ViewIds.xlistview_footer_progressbar);
        footerContent.setVisibility(GONE);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        updateTimeText();
    }

    public void setPullListener(PullListener listener) {
        this.pullListener = listener;
    }

    /**
     * 刷新时间按keys[0]保存，下次打开同一列表时显示
     */
    public void setPullListenerWithKeys(PullListener listener, String[] keys) {
        this.pullListener = listener;
        this.timeKey = keys != null && keys.length > 0 ? "xlistview_" + keys[0] : null;
        if (timeKey != null) {
            lastRefreshTime = BasePreferences.getInstance().getLong(timeKey, 0);
        }
        updateTimeText();
    }

    /**
     * 距上次刷新不足interval毫秒时，下拉不再刷新
     */
    public void setTimedPullListener(PullListener listener, long interval) {
        this.pullListener = listener;
        this.refreshInterval = interval;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerContent.setVisibility(enable ? VISIBLE : GONE);
        if (enable) {
            setFooterState(false);
        }
    }

    /** 显示正在刷新（数据请求由调用者发出） */
    public void startRefresh() {
        refreshing = true;
        setHeaderHeight(headerHeight);
        setHeaderState(true, false);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            updateRefreshTime();
        }
        setHeaderHeight(0);
        setHeaderState(false, false);
    }

    public void stopLoadMore() {
        loadingMore = false;
        setFooterState(false);
    }

    /** 记录并显示本次刷新时间 */
    public void updateRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
        if (timeKey != null) {
            BasePreferences.getInstance().putLong(timeKey, lastRefreshTime);
        }
        updateTimeText();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            pullUpDistance = 0;
            updateTimeText();
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            int visible = headerContent.getLayoutParams().height;
            if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                    && (visible > 0 || deltaY > 0)) {
                setHeaderHeight(Math.max(0, (int) (visible + deltaY / OFFSET_RATIO)));
                setHeaderState(false, headerContent.getLayoutParams().height > headerHeight);
                setSelection(0);
            } else if (pullLoadEnable && !loadingMore && getLastVisiblePosition() == getCount() - 1
                    && deltaY < 0) {
                pullUpDistance -= deltaY;
                footerHint.setText(pullUpDistance > DensityUtil.dpToPx(PULL_LOAD_DISTANCE)
                        ? StringIds.xlistview_footer_hint_ready : StringIds.xlistview_footer_hint_normal);
            }
            break;
        default:
            lastY = -1;
            if (headerContent.getLayoutParams().height > headerHeight && !refreshing) {
                if (refreshInterval > 0 && System.currentTimeMillis() - lastRefreshTime < refreshInterval) {
                    setHeaderHeight(0);
                    setHeaderState(false, false);
                } else {
                    startRefresh();
                    if (pullListener != null) {
                        pullListener.onRefresh();
                    }
                }
            } else if (!refreshing) {
                setHeaderHeight(0);
            }
            if (pullUpDistance > DensityUtil.dpToPx(PULL_LOAD_DISTANCE)) {
                startLoadMore();
            }
            pullUpDistance = 0;
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loadingMore) {
            return;
        }
        loadingMore = true;
        setFooterState(true);
        if (pullListener != null) {
            pullListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContent.getLayoutParams();
        params.height = height;
        headerContent.setLayoutParams(params);
    }

    private void setHeaderState(boolean loading, boolean ready) {
        headerArrow.setVisibility(loading ? INVISIBLE : VISIBLE);
        headerProgress.setVisibility(loading ? VISIBLE : INVISIBLE);
        headerHint.setText(loading ? StringIds.xlistview_header_hint_loading
                : ready ? StringIds.xlistview_header_hint_ready : StringIds.xlistview_header_hint_normal);
    }

    private void setFooterState(boolean loading) {
        footerProgress.setVisibility(loading ? VISIBLE : INVISIBLE);
        footerHint.setVisibility(loading ? INVISIBLE : VISIBLE);
        footerHint.setText(StringIds.xlistview_footer_hint_normal);
    }

    private void updateTimeText() {
        Context c = getContext();
        String text;
        long diff = System.currentTimeMillis() - lastRefreshTime;
        if (lastRefreshTime == 0) {
            text = c.getString(StringIds.xlistview_not_updated_yet);
        } else if (diff < 0) {
            text = c.getString(StringIds.xlistview_time_error);
        } else if (diff < 60 * 1000) {
            text = c.getString(StringIds.xlistview_updated_just_now);
        } else if (diff < 60 * 60 * 1000) {
            text = c.getString(StringIds.xlistview_updated_at, diff / 60000 + "分钟前");
        } else if (diff < 24 * 60 * 60 * 1000) {
            text = c.getString(StringIds.xlistview_updated_at, diff / 3600000 + "小时前");
        } else {
            text = c.getString(StringIds.xlistview_updated_at, diff / 86400000 + "天前");
        }
        headerTime.setText(c.getString(StringIds.xlistview_header_last_time) + text);
    }
}
