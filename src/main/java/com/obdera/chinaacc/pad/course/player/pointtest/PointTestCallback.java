/*
 * Callbacks fired when point test start times have loaded and when the test list is closed.
 */
package com.obdera.chinaacc.pad.course.player.pointtest;

public interface PointTestCallback {
	void onTimesLoaded();
	void onClose();
}
