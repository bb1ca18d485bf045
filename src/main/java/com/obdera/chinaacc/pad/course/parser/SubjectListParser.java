/*
 * Parses the majors-and-subjects catalogue, rebuilding the local major, topic, subject and
 * course-id caches inside one transaction. It returns majors together with their subjects that
 * have a course. Each entry of coursesMsg is saved as a major, and each of its subjects is saved
 * as a topic linked to that major. Subjects with a courseID are also recorded in CourseIdCache and
 * SubjectInfoCache and included in the result. If parsing throws or yields no such major, the
 * majors are loaded back from MajorLoader instead.
 */
package com.obdera.chinaacc.pad.course.parser;

import android.text.Html;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.db.CourseIdCache;
import com.obdera.chinaacc.pad.app.db.MajorLoader;
import com.obdera.chinaacc.pad.app.db.SubjectCacheReset;
import com.obdera.chinaacc.pad.app.db.SubjectInfoCache;
import com.obdera.chinaacc.pad.app.entity.CourseEntry;
import com.obdera.chinaacc.pad.app.entity.EduCourse;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.volley.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 科目列表解析器
 */
public class SubjectListParser extends BaseParser<EduCourse> {
    /**
     * 解析JSON字符串
     */
    @Override
    public List<EduCourse> parse(BuilderStep<EduCourse> arg0, String json) {
        // Stays null when coursesMsg is absent and is reset to null on any exception, so both
        // cases fall through to the cached majors.
        List<EduCourse> courses = null;
        // All cache writes run in one transaction; it is marked successful only when parsing
        // completes without an exception.
        DatabaseUtil.getInstance().beginTransaction();
        try {
            // A null or malformed json throws here and is handled like any other failure.
            JSONObject jobj = new JSONObject(json);
            if (jobj.has("coursesMsg")) {
                courses = new ArrayList<EduCourse>();
                JSONArray jsArry = jobj.optJSONArray("coursesMsg");
                int len = jsArry.length();
                if (len > 0) {
                    // Old majors and topics are cleared only when the new list has at least one
                    // entry, so an empty coursesMsg keeps the existing cache.
                    MajorLoader.clearMajors();
                    SubjectCacheReset.clearTopics();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsobj = jsArry.optJSONObject(i);
                        if (jsobj != null) {
                            EduCourse eduCourse = new EduCourse();
                            ArrayList<CourseEntry> list = new ArrayList<CourseEntry>();

                            eduCourse.setMajorId(jsobj.optString("courseEduID").trim());
                            eduCourse.setMajorName(jsobj.optString("courseEduName"));
                            // sequence is the position in coursesMsg and order is the position in
                            // subjectList, so the saved rows keep the response order.
                            eduCourse.setSequence(i);
                            MajorLoader.saveMajor(eduCourse);
                            // ----------------------------------------------------------
                            // 解析课程专业
                            if (jsobj.has("subjectList")) {
                                JSONArray jssubjectArry = jsobj.optJSONArray("subjectList");
                                int subLen = jssubjectArry.length();
                                if (subLen > 0) {
                                    // A major's old topic links are dropped only when its new
                                    // subjectList is non-empty.
                                    MajorLoader.deleteMajorTopics(eduCourse.getMajorId());

                                    JSONObject jssubObj;
                                    for (int j = 0; j < subLen; j++) {
                                        jssubObj = jssubjectArry.optJSONObject(j);

                                        // Subjects with a courseID are fully cached and returned;
                                        // those without one are saved only as topics linked to the
                                        // major.
                                        if (!TextUtils.isEmpty(jssubObj.optString("courseID"))) {// 有课程信息的科目
                                            CourseEntry courseEntry = new CourseEntry();
                                            courseEntry.setSubjectId(jssubObj.optString("eduSubjectID").trim());
                                            String subjectName = jssubObj.optString("eduSubjectName");
                                            // 处理科目名称
                                            try {
                                                subjectName = Html.fromHtml(subjectName).toString().trim();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            courseEntry.setSubjectName(subjectName);
                                            courseEntry.setMobileTitle(jssubObj.optString("mobileTitle"));
                                            courseEntry.setCourseId(jssubObj.optString("courseID").trim());
                                            courseEntry.setBoardId(jssubObj.optString("boardID"));
                                            courseEntry.setOrder(j);

                                            // Existing rows for this course id and this subject id
                                            // are deleted before the matching inserts below.
                                            CourseIdCache.deleteSubject(courseEntry.getCourseId());

                                            // ----缓存科目信息
                                            SubjectInfoCache.deleteTopicSubjects(courseEntry.getSubjectId());
                                            // ---------------------
                                            // 缓存科目专业信息
                                            MajorLoader.saveTopic(courseEntry);
                                            MajorLoader.saveMajorTopic(courseEntry.getSubjectId(), eduCourse.getMajorId());

                                            CourseIdCache.saveSubject(courseEntry.getCourseId(), courseEntry.getSubjectName());
                                            SubjectInfoCache.insertTopicSubject(courseEntry.getSubjectId(), courseEntry.getCourseId());
                                            list.add(courseEntry);
                                        } else {// 没有课程信息的科目

                                            CourseEntry courseEntry = new CourseEntry();
                                            courseEntry.setSubjectId(jssubObj.optString("eduSubjectID").trim());
                                            String subjectName = jssubObj.optString("eduSubjectName");
                                            // 处理科目名称
                                            try {
                                                subjectName = Html.fromHtml(subjectName).toString().trim();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            courseEntry.setSubjectName(subjectName);
                                            courseEntry.setMobileTitle(jssubObj.optString("mobileTitle"));
                                            courseEntry.setCourseId(jssubObj.optString("courseID").trim());
                                            courseEntry.setBoardId(jssubObj.optString("boardID"));
                                            courseEntry.setOrder(j);
                                            // 缓存科目专业信息
                                            MajorLoader.saveTopic(courseEntry);
                                            MajorLoader.saveMajorTopic(courseEntry.getSubjectId(), eduCourse.getMajorId());
                                        }
                                    }// end for

                                    // Majors without a subjectList, or without any subject that
                                    // has a courseID, are saved but not returned.
                                    if (list == null || list.isEmpty()) {
                                        continue;
                                    }
                                    eduCourse.setEntries(list);
                                    courses.add(eduCourse);
                                }
                            }

                        }
                    }
                }
            }

            DatabaseUtil.getInstance().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            courses = null;
        }
        // Runs on both the success and failure paths, after the catch.
        DatabaseUtil.getInstance().endTransaction();

        // Falls back to the cached majors when parsing failed or produced nothing. If getMajors
        // throws, courses stays null or empty.
        if (courses == null || courses.isEmpty()) {
            try {
                courses = MajorLoader.getMajors();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return courses;
    }

}
