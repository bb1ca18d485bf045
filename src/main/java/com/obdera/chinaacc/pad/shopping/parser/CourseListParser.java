/*
 * Converts a JSON course-list response into CourseItem objects: parse checks that the top-level
 * code is "1" and then passes the string to parseCourseList, which reads the courseList array.
 */
package com.obdera.chinaacc.pad.shopping.parser;

import android.text.TextUtils;

import com.obdera.chinaacc.pad.shopping.model.CourseItem;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.volley.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseListParser extends BaseParser<CourseItem> {

    @Override
    public List<CourseItem> parse(BuilderStep<CourseItem> step, String json) {

        // Null is returned for empty input, a code other than "1", or text that is not valid JSON.
        List<CourseItem> courseList = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject root = new JSONObject(json);
                String code = root.optString("code");
                if ("1".equals(code)) {

                    courseList = parseCourseList(json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return courseList;
    }

    public List<CourseItem> parseCourseList(String json) {
        List<CourseItem> courseList = new ArrayList<CourseItem>();
        // The catch sits outside the loop, so the first element with a missing or mistyped field
        // ends parsing while items added before it are kept. A missing courseList array yields an
        // empty list, not null.
        try {
            JSONObject root = new JSONObject(json);
            JSONArray ja = root.getJSONArray("courseList");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = (JSONObject) ja.get(i);
                CourseItem item = new CourseItem();
                item.setImageUrl(jo.getString("courseid").trim());
                item.setTag(jo.getString("closeDate"));
                item.setSortOrder(jo.getInt("dispOrder"));
                item.setStudentCount(jo.getInt("eduSubjectID"));
                item.setRemark(jo.getString("EduSubjectName"));
                item.setPrice(jo.getInt("price"));
                item.setName(jo.getString("mobileTitle"));
                courseList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseList;
    }
}
