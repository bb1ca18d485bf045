/*
 * Parses the selected-course JSON response into CourseItem objects and reports a
 * duplicate-selection state through the static HasSelectedActivity.mode and message fields. parse
 * resets those fields on every call. When the code is "1", it fills the list via
 * parseSelectCourses and then reads dupFlag and msg from the same root object.
 */
package com.obdera.chinaacc.pad.shopping.parser;

import android.text.TextUtils;

import com.obdera.chinaacc.pad.shopping.model.CourseItem;
import com.obdera.chinaacc.pad.shopping.ui.HasSelectedActivity;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCourseParser extends BaseParser<CourseItem> {

    @Override
    public List<CourseItem> parse(BuilderStep<CourseItem> step, String json) {

        List<CourseItem> list = null;
        // Resetting first means a response without a duplicate flag clears any mode and message
        // left by an earlier call.
        HasSelectedActivity.mode = 0;
        HasSelectedActivity.message = "";
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject root = new JSONObject(json);
                String code = root.optString("code");
                if ("1".equals(code)) {
                    list = parseSelectCourses(json);
                    // The list is already assigned, so if dupFlag is missing, the getInt exception
                    // is caught, the parsed courses are still returned, and mode stays 0.
                    int dupFlag = root.getInt("dupFlag");
                    if (dupFlag == 1) {
                        HasSelectedActivity.mode = dupFlag;
                        String msg = root.getString("msg");
                        // An empty msg leaves message as the empty string even though mode has
                        // been set to 1.
                        if (StringUtil.isNotEmpty(msg)) {
                            HasSelectedActivity.message = msg;
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return list;
    }

    public List<CourseItem> parseSelectCourses(String json) {

        List<CourseItem> list = new ArrayList<CourseItem>();

        try {
            JSONObject root = new JSONObject(json);
            JSONArray ja = root.getJSONArray("selectCourse");
            int size = ja != null ? ja.length() : 0;
            for (int i = 0; i < size; i++) {
                JSONObject jo = (JSONObject) ja.get(i);
                CourseItem item = new CourseItem();
                item.setImageUrl(jo.getString("courseid").trim());
                // coursePrice arrives as a string and is parsed as a float, so "99.5" gives 99.5.
                // A non-numeric value throws and ends the loop, keeping only the earlier items.
                item.setPrice(Float.parseFloat(jo.getString("coursePrice")));
                item.setName(jo.getString("selCourseTitle"));
                item.setTeacherName(jo.getString("selEduSubjectName"));
                item.setCourseTime(jo.getString("courseEduName"));
                // Every item built from this response is marked as selected.
                item.setSelected(true);
                item.setNote(jo.getString("cardDescri"));
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
