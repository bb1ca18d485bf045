/*
 * Each constant names one exam server request, carries its Chinese label as its key, and holds a
 * parameter map that callers and the URL builder fill before sending. Enum constants are single
 * shared objects, so every request of one type shares this map, and its entries stay between
 * calls.
 */
package com.obdera.chinaacc.pad.exam.newexam.api;

import com.obdera.framework.basetype.RequestType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum ExamApiType implements RequestType {
	SAVE_FAV_QUESTIONS("收藏"), SAVE_BATCH_FAVQUESTIONS("收藏-批量"), SAVE_ERROR_QUESTIONS(
			"保存错题"), UPDATE_ERROR_QUESTION("设为已解决"), SAVE_POINTTEXT_QZ_RESULT(
			"保存题目-知识点"), DELETE_FAV_QUESTIONS("删除收藏"), GET_MY_FAVORITE(
			"获取收藏-课程"), GET_MY_ERROR_QUESTIONS("获取错题-课程"), GET_QUESTION_BY_POINTID(
			"获取收藏题-知识点"), GET_QUESTION_BY_SITECOURSEID("收藏-我的"), GET_MYERRORQUES_BY_SITECOURSE(
			"获取错题-我的"), GET_MYERRORQUES_BY_POINT("获取错题-知识点"), GET_QUESTION_BY_EDUSUBJECTID(
			"获取错题或者收藏-课程"), REMOVE_ERROR_QUESTIONS("移除错题"),
	GET_PAPER_PARTS("题型ID-试卷"), GET_USER_PAPER_QUESTION_INFOS("记录详情"), GET_USER_PAPER_QUESTION_INFO(
			"记录摘要"), GET_USER_PAPER_SCORE("记录列表"), CENTER("考试中心"), PAPERPART(
			"题型ID-考试中心"), PAPER("试卷"), PAPERQUESTIONALLINFOS("题目"), SYNPAPERSCOREBATCH(
			"同步记录"), GET_QUESTION_BY_POINTTESTID("题目-知识点"), PAPER_SUBMIT("获取试卷已做次数");

	private String label = "";
	private String remark = "";
	private Map<String, String> params;

	private ExamApiType(String label) {
		this.label = label;
	}

	@Override
	public Map<String, String> getParams() {
		// Until putParam first runs, each call returns a new empty map, so anything written into
		// that map is not kept.
		return params == null ? new HashMap<String, String>() : params;
	}

	@Override
	public void putParam(String key, String value) {
		try {
			if (params == null) {
				// 主线程写参数时，后台线程可能正在拼接同一类型请求的参数
				params = new ConcurrentHashMap<String, String>();
			}
			if (params.containsKey(key)) {
				params.remove(key);
			}
			// ConcurrentHashMap rejects null keys and values. A null here throws, the catch prints
			// it, and the pair is not stored.
			params.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return this.remark;
	}

	@Override
	public String getKey() {
		return this.label;
	}
}
