package com.obdera.chinaacc.pad.app.ui.wheel;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Caches item views removed from a wheel layout so the adapter can reuse them. Views for real
 * items and empty padding views go into separate lists, each created on first use.
 */
public class RecycleBin {
	private List<View> items;
	private List<View> emptyItems;
	private WheelView wheel;

	/**
	 * Constructor
	 */
	public RecycleBin(WheelView wv) {
		wheel = wv;
	}

	/**
	 * Recycles items from specified layout. There are saved only items
	 * accepted by the specified filter. All the cleared items are added to the
	 * recycle bin.
	 * 
	 * @param layout
	 *            the layout containing items to be cleared
	 * @param currentItem
	 *            the number of first item in layout
	 * @param itemFilter
	 *            the filter of current wheel items
	 * @return the new value of first item number
	 */
	public int recycleItems(LinearLayout layout, int currentItem,
			ItemFilter itemFilter) {
		int position = currentItem;
		int index = 0;
		// Children are removed in place, so index advances only past kept views while position
		// advances on every pass. For example, currentItem 5 with children for 5, 6, 7 and a
		// filter holding 6..7 removes child 5 and returns 6.
		while (index < layout.getChildCount()) {
			if (!itemFilter.contains(position)) {
				View itemView = layout.getChildAt(index);
				recycleView(itemView, position);
				layout.removeViewAt(index);
				// Only a removal at the head moves the first item number; removing a later child
				// leaves it unchanged.
				if (index == 0) { // first item
					currentItem++;
				}
			} else { // layout item in range
				index++;
			}
			position++; // goto next item
		}
		return currentItem;
	}

	/**
	 * Gets item view
	 * 
	 * @return the cached view
	 */
	public View getItem() {
		return takeFirst(items);
	}

	/**
	 * Gets empty item view
	 * 
	 * @return the cached empty view
	 */
	public View getEmptyItem() {
		return takeFirst(emptyItems);
	}

	/**
	 * Clears all views
	 */
	public void clearAll() {
		if (items != null) {
			items.clear();
		}
		if (emptyItems != null) {
			emptyItems.clear();
		}
	}

	/**
	 * Adds view to specified cache. Creates a cache list if it is null.
	 * 
	 * @param view
	 *            the view to be cached
	 * @param cache
	 *            the list of cached views
	 * @return the list of cached views
	 */
	private List<View> addToList(View view, List<View> cache) {
		if (cache == null) {
			cache = new LinkedList<View>();
		}
		cache.add(view);
		return cache;
	}

	/**
	 * Adds view to cache. Determines view type (item view or empty one) by item
	 * index.
	 * 
	 * @see WheelViewAdapter#getItemCount()
	 * @param view
	 *            the view to be cached
	 * @param index
	 *            the index of recycled item
	 */
	private void recycleView(View view, int index) {
		int count = wheel.getViewAdapter().getItemCount();

		// On a non-cyclic wheel, positions outside 0..count-1 are empty padding views. On a cyclic
		// wheel a negative position is wrapped into range by adding count, e.g. count 10, index -3
		// gives 7.
		if ((index < 0 || index >= count) && !wheel.isCyclic()) {
			// empty view
			emptyItems = addToList(view, emptyItems);
		} else {
			while (index < 0) {
				index = count + index;
			}

			int itemId = index % count;
			items = addToList(view, items);
		}
	}

	/**
	 * Gets view from specified cache.
	 * 
	 * @param cache
	 *            the cache
	 * @return the first view from specified cache
	 */
	private View takeFirst(List<View> cache) {
		// Returns null when the cache is missing or empty. The view is removed so it is never
		// handed out twice.
		View view = null;
		if (cache != null && cache.size() > 0) {
			view = cache.get(0);
			cache.remove(0);
		}
		return view;
	}
}
