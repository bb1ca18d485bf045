package com.obdera.classroom.cdelplayer.paper;

import java.util.List;

/**
 * 时间点列表加载结果的回调
 */
public interface TimeListListener {
	void onTimeListSuccess(List<TimeNode> timeNodes);

	void onTimeListFail();
}
