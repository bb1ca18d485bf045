package com.obdera.chinaacc.pad.app.ui.wheel;

/**
 * 
 * Wheel scrolling listener
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method invoked with the wheel and an item index.
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param idx
	 *            the item index
	 */
	void onItemClicked(WheelView wheel, int idx);
}
