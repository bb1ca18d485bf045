/*
 * Enum of course request kinds, each holding a display name returned as its key and a mutable map
 * of extra parameters that CourseUrlFactory reads when it builds signed URLs.
 */
package com.obdera.chinaacc.pad.course.url;

import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.framework.basetype.RequestType;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装url请求参数
 */
public enum CourseRequestType implements RequestType {

	/**
	 * 数据请求类型
	 */
	MAJOR_LIST("免费辅导"), SUBJECT_LIST("购买课程"), COURSE_STUDY_INFO("学习信息"), CWARE(
			"已购课件"), CWARE_FREE("免费课件"), VIDEO_LIST("章节列表");

	public AppConfig2 config;
	// 描述
	private String displayName = "";
	private String remark = "";
	/**
	 * Each constant is one shared instance, so entries stored here stay for every later request of
	 * that type until they are replaced.
	 */
	private Map<String, String> extras;

	private CourseRequestType(String key) {
		this.displayName = key;
	}

	@Override
	public String getKey() {
		return displayName;
	}

	@Override
	public Map<String, String> getParams() {
		// Before the first putParam call this returns a new empty map, so entries added to that
		// map are not kept.
		if (extras == null) {
			return new HashMap<String, String>();
		}
		return extras;
	}

	@Override
	public void putParam(String key, String value) {
		try {
			if (extras == null) {
				extras = new HashMap<String, String>();
			}
			if (extras.containsKey(key)) {
				extras.remove(key);
			}
			extras.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return remark;
	}
}
