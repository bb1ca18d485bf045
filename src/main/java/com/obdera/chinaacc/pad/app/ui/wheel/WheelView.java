package com.obdera.chinaacc.pad.app.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Scrolling wheel: the current item in the middle with two items above and below it. Dragging or
 * flinging moves it (WheelTouchHandler), a tap on another item tells the clicking listeners, and
 * each change of the current item tells the changing listeners.
 */
public class WheelView extends View {

	/** Count of visible items */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private boolean drawShadows = true;

	/** Scrolling offset of the current item, in pixels */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private WheelTouchHandler scroller;

	/** Item views, drawn by this view; the first child is the item firstItem */
	private LinearLayout itemsLayout;
	private int firstItem;
	private RecycleBin recycle = new RecycleBin(this);

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> clickingListeners = new LinkedList<OnWheelScrollListener>();
	private Paint shadowPaint = new Paint();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		shadowPaint.setColor(0x88FFFFFF);
		scroller = new WheelTouchHandler(context, new WheelTouchHandler.ScrollListener() {
			public void onScrollStart() {
				isScrollingPerformed = true;
			}

			public void onScroll(int delta) {
				doScroll(delta);
			}

			public void onScrollEnd() {
				isScrollingPerformed = false;
				scrollingOffset = 0;
				invalidate();
			}

			public void onJustifyStart() {
				if (Math.abs(scrollingOffset) > 1) {
					scroller.startScroll(scrollingOffset, 0);
				}
			}
		});
	}

	public void setDrawShadows(boolean drawShadows) {
		this.drawShadows = drawShadows;
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * A new adapter drops the item views of the old one
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemsLayout.removeAllViews();
		recycle.clearAll();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelScrollListener listener) {
		clickingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * An index out of range is wrapped on a cyclic wheel and ignored otherwise; animated scrolls
	 * there, the changing listeners hear of each item passed
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || viewAdapter.getItemCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		if (animated) {
			int itemsToScroll = index - currentItem;
			if (isCyclic && Math.abs(itemsToScroll) > count / 2) {
				itemsToScroll += itemsToScroll > 0 ? -count : count;
			}
			scroller.startScroll(itemsToScroll * getItemHeight() - scrollingOffset, 0);
		} else {
			scrollingOffset = 0;
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int getItemHeight() {
		int height = getHeight() / VISIBLE_ITEMS;
		return height > 0 ? height : 1;
	}

	/**
	 * Moves the wheel by delta pixels (down is positive) and makes the item nearest the middle the
	 * current one
	 */
	private void doScroll(int delta) {
		if (viewAdapter == null || viewAdapter.getItemCount() == 0) {
			return;
		}
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		int count = Math.round((float) scrollingOffset / itemHeight);
		int pos = currentItem - count;
		int itemCount = viewAdapter.getItemCount();
		if (isCyclic) {
			pos = (pos % itemCount + itemCount) % itemCount;
		} else if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemCount) {
			count = currentItem - itemCount + 1;
			pos = itemCount - 1;
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * itemHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && !isScrollingPerformed) {
			// 点击上下的项
			int distance = (int) event.getY() - getHeight() / 2;
			distance += distance > 0 ? getItemHeight() / 2 : -getItemHeight() / 2;
			int items = distance / getItemHeight();
			int count = viewAdapter.getItemCount();
			int index = currentItem + items;
			if (items != 0 && (isCyclic || index >= 0 && index < count)) {
				index = (index % count + count) % count;
				for (OnWheelScrollListener listener : clickingListeners) {
					listener.onItemClicked(this, index);
				}
			}
		}
		return scroller.onTouchEvent(event);
	}

	/**
	 * Keeps views for the visible items and one more on each side, reusing those that stay
	 */
	private void buildItems() {
		ItemFilter filter = new ItemFilter(currentItem - VISIBLE_ITEMS / 2 - 1, VISIBLE_ITEMS + 2);
		firstItem = recycle.recycleItems(itemsLayout, firstItem, filter);
		if (itemsLayout.getChildCount() == 0) {
			firstItem = filter.getFirst();
		}
		for (int i = firstItem - 1; i >= filter.getFirst(); i--) {
			itemsLayout.addView(getItemView(i), 0);
			firstItem = i;
		}
		for (int i = firstItem + itemsLayout.getChildCount(); i <= filter.getLast(); i++) {
			itemsLayout.addView(getItemView(i));
		}
		int itemHeight = getItemHeight();
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			itemsLayout.getChildAt(i).setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	private View getItemView(int index) {
		int count = viewAdapter.getItemCount();
		View view = null;
		if (count > 0 && (isCyclic || index >= 0 && index < count)) {
			index = (index % count + count) % count;
			view = viewAdapter.getItemView(index, recycle.getItem(), itemsLayout);
		} else {
			view = viewAdapter.getEmptyItemView(recycle.getEmptyItem(), itemsLayout);
		}
		return view != null ? view : new View(getContext());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemCount() == 0) {
			return;
		}
		buildItems();
		int itemHeight = getItemHeight();
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
		canvas.save();
		canvas.translate(0, (getHeight() - itemHeight) / 2 + scrollingOffset - (currentItem - firstItem) * itemHeight);
		itemsLayout.draw(canvas);
		canvas.restore();
		if (drawShadows) {
			canvas.drawRect(0, 0, getWidth(), itemHeight, shadowPaint);
			canvas.drawRect(0, getHeight() - itemHeight, getWidth(), getHeight(), shadowPaint);
		}
	}
}
