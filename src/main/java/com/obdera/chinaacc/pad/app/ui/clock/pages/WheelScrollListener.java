package com.obdera.chinaacc.pad.app.ui.clock.pages;

/**
 * 滚轮当前项改变时的回调
 */
public interface WheelScrollListener {

	void onChanged(TimeWheelView wheel, int oldValue, int newValue);
}
