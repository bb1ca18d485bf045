/*
 * Turns a JSON response into a list of MajorCategory objects, each carrying a nested list of
 * Teacher objects. parse checks the top-level code and, only when it is "1", passes the whole
 * string to parseCourseEdus. parseCourseEdus walks the coursesMsg array and calls parseSubjects
 * for each entry's subjectList, cleaning the three category strings with stripHtml. parse catches
 * every exception, so callers get either a list or null, never a thrown error.
 */
package com.obdera.chinaacc.pad.shopping.parser;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.shopping.model.MajorCategory;
import com.obdera.chinaacc.pad.shopping.model.Teacher;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseEduParser extends BaseParser<MajorCategory> {
    @Override
    public List<MajorCategory> parse(BuilderStep<MajorCategory> step, String json) {
        // Stays null when the input is empty, the code is anything but "1", or parsing throws; a
        // list, possibly empty, is returned only on the success path.
        List<MajorCategory> list = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject root = new JSONObject(json);
                String code = root.optString("code");
                if ("1".equals(code)) {
                    list = parseCourseEdus(json);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 去除html标签方法
     *
     * @param html html片段
     * @return 去掉html标签的字符串
     */

    public static String stripHtml(String html) {

        // Html.fromHtml renders tags and entities as plain text, so "<b>Tax &amp; Law</b> "
        // becomes "Tax & Law" after the trim; if it throws, the original string is returned
        // unchanged.
        try {
            Spanned spanned = Html.fromHtml(html);

            html = spanned.toString().trim();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return html;

    }

    /**
     * 解析主修课
     */
    public List<MajorCategory> parseCourseEdus(String json) throws JSONException {
        List<MajorCategory> list = new ArrayList<MajorCategory>();
        JSONObject root = new JSONObject(json);
        JSONArray ja = root.optJSONArray("coursesMsg");
        if (ja != null) {
            int size = ja.length();
            for (int i = 0; i < size; i++) {
                // A non-object element makes this cast throw; the exception is not caught here and
                // ends up in the catch block of parse, which then returns null.
                JSONObject jo = (JSONObject) ja.get(i);
                MajorCategory cat = new MajorCategory();
                // optString gives an empty string for a missing key, so stripHtml receives a
                // non-null value here.
                cat.setName(stripHtml(jo.optString("courseEduID")));
                cat.setDescription(stripHtml(jo.optString("courseEduName")));
                cat.setIcon(stripHtml(jo.optString("majorSeqence")));
                JSONArray jaSubject = jo.optJSONArray("subjectList");
                if (jaSubject != null) {
                    List<Teacher> groups = parseSubjects(jaSubject);
                    if (groups != null) {
                        cat.setCourseGroups(groups);
                    }
                }
                // Entries whose name, taken from courseEduID, is empty are dropped, so a category
                // without that ID never reaches the result.
                if (cat != null && StringUtil.isNotEmpty(cat.getName())) {
                    list.add(cat);
                }
            }
        }
        return list;
    }

    /**
     * 解析科目
     */
    public List<Teacher> parseSubjects(JSONArray jaSubject) throws JSONException {
        // Every element becomes a Teacher with no filtering, and unlike the category fields these
        // values are not passed through stripHtml.
        List<Teacher> list = new ArrayList<Teacher>();
        if (jaSubject != null) {
            int size = jaSubject.length();
            for (int i = 0; i < size; i++) {
                JSONObject jo = (JSONObject) jaSubject.get(i);
                Teacher group = new Teacher();
                group.setSubtitle(jo.optString("eduSubjectID"));
                group.setDescription(jo.optString("eduSubjectName"));
                group.setName(jo.optString("boardID"));
                list.add(group);
            }
        }
        return list;
    }
}
