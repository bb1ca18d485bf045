/*
 * Supplies a wheel's item count, item text and longest text length.
 */
package com.obdera.chinaacc.pad.app.ui.clock.adapter;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaxTextLength();
}
