/*
 * Parses the user's course list inside one database transaction: it moves locally stored data from
 * subject ids to course ids and saves each course. Subject-to-course pairs in subectCourseRelation
 * are applied first, across ExamDoneChecker, HistoryDao, CourseCacheDao and CenterPaperStore. Then
 * myCourseInfo is turned into CourseResource objects and saved for the user. The static
 * errorMessage is reset at the start of each call and holds the response code when it is not "1".
 */
package com.obdera.chinaacc.pad.course.parser;

import android.text.Html;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.db.CourseCacheDao;
import com.obdera.chinaacc.pad.app.db.ExamDoneChecker;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.dao.HistoryDao;
import com.obdera.chinaacc.pad.course.model.CourseResource;
import com.obdera.chinaacc.pad.exam.db.CenterPaperStore;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.volley.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程列表解析器 有题库的课程的科目列表
 */
public class MyCourseParser extends BaseParser<CourseResource> {
    /**
     * Shared across all instances and calls. After a call it is empty unless the response code was
     * not "1", in which case it holds that code.
     */
    public static String errorMessage = "";

    /**
     * 解析JSON字符串
     */
    @Override
    public List<CourseResource> parse(BuilderStep<CourseResource> arg0, String json) {
        errorMessage = "";
        // isConn is true when json is empty; then nothing is parsed and null is returned.
        boolean isConn = TextUtils.isEmpty(json);
        // Stays null unless code is 1 and myCourseInfo is present. If an exception occurs
        // mid-loop, the partly filled list is still returned.
        List<CourseResource> courses = null;
        boolean inTransaction = false;
        try {
            if (!isConn) {
                JSONObject jobj = new JSONObject(json);
                String uidString = jobj.optString("uid");
                // Uses the uid from the response, falling back to the session uid when it is
                // absent or empty.
                if (TextUtils.isEmpty(uidString)) {
                    uidString = UserSession.getUid();
                }
                String code = jobj.optString("code");
                if ("1".equals(code)) {
                    // The transaction is only marked successful on the success path; an exception
                    // after this line ends it in the catch block without committing.
                    DatabaseUtil.getInstance().beginTransaction();
                    inTransaction = true;

                    if (jobj.has("subectCourseRelation")) {// 课程科目对应关系
                        JSONArray jssubcoursArry = jobj.optJSONArray("subectCourseRelation");
                        JSONObject jssubcourse;
                        int juLen = jssubcoursArry.length();
                        // Each pair is passed, as eduSubjectID then courseID, to all four stores
                        // in the same order.
                        for (int f = 0; f < juLen; f++) {
                            jssubcourse = jssubcoursArry.optJSONObject(f);
                            String esid = jssubcourse.optString("eduSubjectID");
                            String subid = jssubcourse.optString("courseID");
                            /**
                             *********************** 存储ExamDone各个表之间的关系 ****************************
                             **/
                            ExamDoneChecker.changeCourseId(esid, subid, uidString);
                            // 更新历史记录
                            HistoryDao.moveSubjectHistory(esid, subid);
                            CourseCacheDao.updateCwareCourseId(esid, subid);
                            CenterPaperStore.updateCenterCourse(esid, subid);

                        }
                    }
                    if (jobj.has("myCourseInfo")) {
                        courses = new ArrayList<CourseResource>();
                        JSONArray jsArry = jobj.optJSONArray("myCourseInfo");
                        int len = jsArry.length();

                        // Runs once before the loop, and only when myCourseInfo is present, so
                        // every saveCourse below follows it.
                        ExamDoneChecker.markCourseDeleted(uidString);

                        JSONObject jsobj;
                        for (int i = 0; i < len; i++) {
                            jsobj = jsArry.optJSONObject(i);
                            if (jsobj != null) {
                                CourseResource courseResource = new CourseResource();
                                courseResource.setResourceName(jsobj.optString("boardID"));
                                String subjectName = jsobj.optString("eduSubjectName");
                                try {
                                    subjectName = Html.fromHtml(subjectName).toString().trim();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                courseResource.setResourceSize(subjectName);
                                String esid = jsobj.optString("eduSubjectID");
                                courseResource.setEduSubjectId(esid);
                                // The subject id serves as both the edu subject id and the
                                // resource id. boardID goes in the name field and the cleaned
                                // subject name in the size field.
                                courseResource.setResourceId(esid);
                                courseResource.setResourceNote(jsobj.optString("courseEduID"));
                                courseResource.setDisporder(jsobj.optString("disporder"));
                                // Courses whose cleaned name is empty or the literal null are left
                                // out of the returned list but are still saved below.
                                if (!TextUtils.isEmpty(subjectName) && !"null".equals(subjectName)) {
                                    courses.add(courseResource);
                                }
                                // 存储到自己的数据库
                                ExamDoneChecker.saveCourse(uidString, courseResource);
                            }
                        }
                    }
                    DatabaseUtil.getInstance().setTransactionSuccessful();
                    // Cleared before endTransaction, so the catch does not end the transaction a
                    // second time if endTransaction itself throws.
                    inTransaction = false;
                    DatabaseUtil.getInstance().endTransaction();
                } else {
                    // For any other code, errorMessage gets the code and courses stays null; no
                    // transaction was started.
                    errorMessage = code;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Ends only a transaction this call began. An exception before beginTransaction, such
            // as malformed JSON, leaves nothing to end.
            if (inTransaction) {
                DatabaseUtil.getInstance().endTransaction();
            }
        }
        return courses;
    }
}
