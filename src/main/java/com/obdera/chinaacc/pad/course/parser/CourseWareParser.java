/*
 * Parses a courseware response whose list is carried in an encoded paramValue field, saves each
 * courseware to the course cache and returns groups read back from it. The outer object supplies
 * the code, and ParamDecoder.decode turns paramValue into the JSON that holds courseID and cwList.
 * Unlike CourseListParser, it reads most fields with getString and has no progress,
 * deletion-marking or specialFlag handling. Grouping falls back to CourseListParser.groupCourses
 * when the cache returns nothing.
 */
package com.obdera.chinaacc.pad.course.parser;

import android.text.Html;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.db.CourseCacheDao;
import com.obdera.chinaacc.pad.app.entity.CourseGroup;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.JsonCache;
import com.obdera.chinaacc.pad.course.model.CwareDetail;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.crypto.ParamDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程课件解析器 课件
 *
 */
public class CourseWareParser extends BaseParser<CourseGroup> {
    /**
     * 解析JSON字符串
     */
    @Override
    public List<CourseGroup> parse(BuilderStep<CourseGroup> arg0, String json) {
        JSONObject jobj;
        List<CwareDetail> list = new ArrayList<CwareDetail>();
        Map<String, String> cwareClassNames = new HashMap<String, String>();
        // The session course id is the default. It is also what the final lookup uses when the
        // code is not 1 or parsing fails before courseID is read.
        String courseId = UserSession.getCourseId();
        try {
            if (!TextUtils.isEmpty(json)) {
                jobj = new JSONObject(json);

                int result = jobj.optInt("code");
                if (result == 1) {
                    String msg = jobj.optString("paramValue");
                    // The decoded paramValue must itself be JSON; otherwise the constructor throws
                    // and nothing is cached or saved.
                    JSONObject obj = new JSONObject(ParamDecoder.decode(msg));
                    if (obj.has("courseID")) {
                        courseId = obj.optString("courseID");
                    }
                    if (TextUtils.isEmpty(courseId)) {
                        courseId = UserSession.getCourseId();
                    }

                    // Unlike CourseListParser, the key uses the course id from the decoded
                    // response. The stored value is the whole outer JSON, not the decoded part.
                    String cachekey = courseId + UserSession.getUid();
                    JsonCache.put(cachekey, json);
                    // getJSONArray throws if cwList is missing, which ends parsing in the catch.
                    JSONArray jsarry = obj.getJSONArray("cwList");
                    int len = jsarry.length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            CwareDetail cwareDetail = new CwareDetail();
                            JSONObject jsobj = jsarry.getJSONObject(i);

                            // getString throws when any of these keys is absent, which stops the
                            // loop at that entry; entries before it are already saved. boardID and
                            // the optString fields are optional.
                            String cwareID = jsobj.getString("cwID");

                            cwareDetail.setYearName(jsobj.getString("cYearName"));
                            cwareDetail.setCwId(cwareID);
                            cwareDetail.setCwareClassName(jsobj.getString("cwareClassName"));
                            cwareDetail.setCwareClassId(jsobj.getString("cwareClassID"));
                            cwareDetail.setCwareId(jsobj.getString("cwareID"));// 课件id
                            if (jsobj.has("boardID")) {
                                cwareDetail.setBoardId(jsobj.getString("boardID"));
                            }
                            String cwareName = jsobj.optString("cwareName", "");
                            try {
                                cwareName = Html.fromHtml(cwareName).toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            cwareDetail.setCwareName(cwareName);
                            cwareDetail.setCwareImg(jsobj.getString("cwareImg"));
                            cwareDetail.setCwareUrl(jsobj.getString("cwareUrl"));
                            cwareDetail.setMobileCourseOpen(jsobj.getString("mobileCourseOpen"));
                            // An empty teacherName gets the fixed default name below, but a
                            // missing key throws instead.
                            String hisTeacher = jsobj.getString("teacherName");
                            if (TextUtils.isEmpty(hisTeacher)) {
                                hisTeacher = "网校名师";
                            }
                            cwareDetail.setTeacherName(hisTeacher);
                            cwareDetail.setCourseOpenExplain(jsobj.optString("courseOpenExplain", ""));
                            cwareDetail.setPrompt(jsobj.optString("prompt", ""));
                            cwareDetail.setOpenTime(jsobj.optString("openTime", ""));
                            cwareDetail.setMobileTitle(jsobj.optString("mobileTitle", ""));
                            cwareDetail.setHomeShowYear(jsobj.optString("homeShowYear", "1"));
                            String cName = cwareDetail.getCwareClassName();
                            // Distinct class names become group names if the fallback grouping is
                            // needed.
                            if (!TextUtils.isEmpty(cName) && !"null".equals(cName) && !cwareClassNames.containsKey(cName)) {
                                cwareClassNames.put(cName, cName);
                            }
                            list.add(cwareDetail);

                            CourseCacheDao.saveCware(courseId, cwareDetail);
                            CourseCacheDao.saveCwareDetail(cwareDetail);
                        }
                    }

                } else {
                    String msg = jobj.optString("msg");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Groups are read by course id alone, with no uid, from the cache the loop just wrote. The
        // parsed list is used only if this returns null or nothing.
        List<CourseGroup> groups = CourseCacheDao.getCwareGroups(courseId);

        if (groups == null || groups.isEmpty()) {
            groups = CourseListParser.groupCourses(cwareClassNames, list);
        }

        return groups;
    }
}
