/*
 * Builds JSON text by hand with StringBuilder: values become quoted strings, maps become objects,
 * lists of maps become arrays, and buildQuestionJson nests these to group question ids by site
 * course.
 */
package com.obdera.chinaacc.pad.exam.util;

import com.obdera.chinaacc.pad.exam.entity.FavQuestion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class JsonEncoder {

	public static String toJsonValue(Object obj) {
		StringBuilder strBuilder = new StringBuilder();

		// null becomes an empty quoted string; only String and Integer get quotes, any other type
		// yields no text, and nothing inside the quotes is escaped.
		if (obj == null) {
			strBuilder.append("\"\"");
			return strBuilder.toString();
		}

		if (obj instanceof String || obj instanceof Integer) {
			strBuilder.append("\"").append(obj.toString()).append("\"");
			return strBuilder.toString();
		}
		return strBuilder.toString();
	}

	public static String toJsonObject(Map<String, String> map) {
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append("{");

		if (map != null && map.size() > 0) {
			for (String key : map.keySet()) {
				try {
					String jsonValue = toJsonValue(key);
					String jsonTemp = toJsonValue(map.get(key));
					strBuilder.append(jsonValue).append(":");
					strBuilder.append(jsonTemp);
					strBuilder.append(",");
				} catch (Exception e) {

				}
			}
			// The trailing comma is overwritten with the closing brace, giving for example
			// {"a":"1","b":"2"}; a null or empty map gives {}.
			strBuilder.setCharAt(strBuilder.length() - 1, '}');
		} else {
			strBuilder.append("}");
		}

		return strBuilder.toString();
	}

	public static String toJsonArray(List<Map<String, String>> list) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("[");

		if (list != null && list.size() > 0) {
			for (Map<String, String> map : list) {
				strBuilder.append(toJsonObject(map));
				strBuilder.append(",");
			}
			// As in toJsonObject, the last comma becomes ] and a null or empty list gives [].
			strBuilder.setCharAt(strBuilder.length() - 1, ']');
		} else {
			strBuilder.append("]");
		}

		return strBuilder.toString();
	}

	public static String buildQuestionJson(List<FavQuestion> lists) {

		List<Map<String, String>> questionId = new ArrayList<Map<String, String>>();

		// Distinct site-course ids in first-seen order; LinkedList.contains makes this a linear
		// scan per question.
		List<String> siteCourseId = new LinkedList<String>();
		for (FavQuestion sc : lists) {
			if (!siteCourseId.contains(sc.getSiteCourseId())) {
				siteCourseId.add(sc.getSiteCourseId());
			}
		}
		for (String siteCourse : siteCourseId) {
			Map<String, String> temp = new LinkedHashMap<String, String>();
			temp.put("siteCourseID", siteCourse);
			List<Map<String, String>> ques = new ArrayList<Map<String, String>>();
			for (FavQuestion sc : lists) {
				if (siteCourse.equals(sc.getSiteCourseId())) {
					Map<String, String> subTemp = new LinkedHashMap<String, String>();
					subTemp.put("questionID", sc.getQuestionId());
					ques.add(subTemp);
				}
			}
			// The inner array is stored as a map value, so toJsonObject quotes it like any other
			// string. Example: questions q1/s1, q2/s2, q3/s1 give two objects, s1 holding q1 and
			// q3, then s2 holding q2.
			String questions = toJsonArray(ques);
			temp.put("ques", questions);
			questionId.add(temp);
		}

		return toJsonArray(questionId);
	}
}
