/*
 * Turns a JSON response string into a list of Course objects, one for each object in its "result"
 * array, copying each entry's boardID and boardName. A missing or non-array "result" and malformed
 * JSON all yield an empty list, so this method never returns null.
 */
package com.obdera.chinaacc.pad.faqNew.parser;

import com.obdera.chinaacc.pad.faqNew.model.Course;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.volley.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版块列目录解析器<br>
 */
public class FaqBoardListParser<S> extends BaseParser<S> {

	@Override
	public List<S> parse(BuilderStep<S> step, String result) {
		List<S> list = new ArrayList<S>();
		try {
			JSONObject Jobject = new JSONObject(result); // 获得当前节点
			if (Jobject.has("result")) {
				JSONArray jArray = Jobject.optJSONArray("result");
				if (jArray == null)
					return list;
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject tempObject = jArray.optJSONObject(i);
					// Array entries that are not JSON objects are skipped instead of producing
					// empty Course rows.
					if (tempObject == null)
						continue;
					Course temp = new Course();
					temp.setBoardId(tempObject.optString("boardID"));
					temp.setName(tempObject.optString("boardName"));
					list.add((S) temp);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}
}
