/*
 * Turns a course's courseware-list JSON into groups of courseware for display, and writes each
 * item to the local course cache as it goes. parse first collects playback progress per courseware
 * from videoList. It then walks cwList, builds a CwareDetail for each entry, attaches the matching
 * progress and saves it through CourseCacheDao. The returned groups are read back from that cache.
 * Only when the cache yields nothing are they built in memory, either by class name through
 * groupCourses or as one video group. formatDate normalises end dates before they are stored, and
 * CourseWareParser reuses groupCourses.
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

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程列表解析器 视频列表
 *
 */
public class CourseListParser extends BaseParser<CourseGroup> {
    /**
     * 解析JSON字符串
     */
    @Override
    public List<CourseGroup> parse(BuilderStep<CourseGroup> arg0, String json) {
        // Works as a set of distinct class names, since key and value are always the same string.
        // Its keys become the group names in the in-memory fallback.
        Map<String, String> cwareClassNames = new HashMap<String, String>();
        List<CwareDetail> cwareDetails = new ArrayList<CwareDetail>();
        // Starts from the session ids. Inside cwList handling they may be replaced by the uid and
        // edusubjectID in the response, and the cache lookup at the end uses whichever values are
        // current then.
        String uid = UserSession.getUid();
        String courseId = UserSession.getCourseId();

        // Holds playback progress keyed by trimmed cwid. It is filled from videoList before cwList
        // is read, so each courseware can pick up its progress as it is built.
        Map<String, Double> videoSet = new HashMap<String, Double>();

        if (!TextUtils.isEmpty(json)) {
            try {

                JSONObject jobj = new JSONObject(json);

                if (jobj.has("code") && "1".equals(jobj.getString("code"))) {
                    // 缓存
                    String cacheKey = courseId + UserSession.getUid();
                    // The key is built from the session course id and uid before any override from
                    // the response, so the raw JSON is stored under the session's ids. It is
                    // stored only when code is "1".
                    JsonCache.put(cacheKey, json);
                    // 各课件的播放进度
                    JSONArray videoList = jobj.optJSONArray("videoList");
                    if (videoList != null) {
                        int len = videoList.length();
                        JSONObject entry;
                        for (int i = 0; i < len; i++) {
                            entry = videoList.optJSONObject(i);
                            String cwareId = entry.optString("cwid").trim();
                            // Skips blank ids and the literal text null, which optString yields
                            // for a JSON null.
                            if (!TextUtils.isEmpty(cwareId) && !"null".equals(cwareId)) {
                                Double videoPos = entry.optDouble("thisProgress");
                                //保留两位小数位
                                DecimalFormat df = new DecimalFormat("0.00");
                                try {
                                    // Rounds to two places by formatting and parsing back, e.g.
                                    // 12.3456 becomes "12.35" and then 12.35. If the text cannot
                                    // be parsed back, the catch keeps the unrounded value.
                                    videoPos = Double.parseDouble(df.format(videoPos));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // can't add same key
                                if (!videoSet.containsKey(cwareId)) {
                                    // Only the first progress for a repeated cwid is kept; later
                                    // duplicates are ignored.
                                    videoSet.put(cwareId, videoPos);

                                }
                            }
                        }
                    }

                    // --------------------------------------------
                    // 课件列表 start
                    if (jobj.has("cwList")) {
                        // Response ids override the session ids, and an empty response value falls
                        // back to the session. The same pair is then used for markDeleted, every
                        // save and the final cache lookup.
                        if (jobj.has("edusubjectID")) {
                            courseId = jobj.getString("edusubjectID");
                        }
                        if (TextUtils.isEmpty(courseId)) {
                            courseId = UserSession.getCourseId();
                        }
                        if (jobj.has("uid")) {
                            uid = jobj.getString("uid");
                        }
                        if (TextUtils.isEmpty(uid)) {
                            uid = UserSession.getUid();
                        }
                        CourseCacheDao.markDeleted(uid, courseId); // 先标记旧课件，本次返回的课件保存时复原
                        JSONArray jsarry = jobj.optJSONArray("cwList");
                        JSONObject jsobj;
                        for (int j = 0; j < jsarry.length(); j++) {
                            // getJSONObject throws on a non-object entry, which ends the whole
                            // loop in the outer catch. Entries already saved stay saved, and later
                            // ones are never reached.
                            jsobj = jsarry.getJSONObject(j);
                            CwareDetail cwareDetail = new CwareDetail();
                            String courseware = jsobj.optString("cwID", "");
                            if (courseware != null) {
                                courseware = courseware.trim();
                            }

                            String openTime = jsobj.optString("updateTime", "");
                            String mobileCourseOpen = jsobj.optString("mobileCourseOpen", "");
                            String cwname = jsobj.optString("cwareName", "");
                            try {
                                // Strips HTML markup and entities from the name; if that fails,
                                // the raw name is kept.
                                cwname = Html.fromHtml(cwname).toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            cwareDetail.setCwareName(cwname);
                            cwareDetail.setCwareUrl(jsobj.optString("cwareUrl", ""));
                            cwareDetail.setBoardId(jsobj.optString("boardID", ""));
                            cwareDetail.setCwareImg(jsobj.optString("cwareImg", ""));

                            cwareDetail.setUpdateTime(openTime);
                            cwareDetail.setCwareClassName(jsobj.optString("cwareClassName", ""));
                            cwareDetail.setMobileCourseOpen(mobileCourseOpen);
                            cwareDetail.setYearName(jsobj.optString("cYearName", ""));
                            cwareDetail.setCourseOpenExplain(jsobj.optString("courseOpenExplain", ""));
                            cwareDetail.setPrompt(jsobj.optString("prompt", ""));
                            cwareDetail.setOpenTime(jsobj.optString("openTime", ""));
                            cwareDetail.setMobileTitle(jsobj.optString("mobileTitle", ""));
                            // homeShowYear defaults to "1" when absent, while the other string
                            // fields default to empty.
                            cwareDetail.setHomeShowYear(jsobj.optString("homeShowYear", "1"));
                            // 将分类名保存
                            String cName = cwareDetail.getCwareClassName();
                            if (!TextUtils.isEmpty(cName) && !"null".equals(cName) && !cwareClassNames.containsKey(cName)) {
                                cwareClassNames.put(cName, cName);
                            }

                            cwareDetail.setCwareId(jsobj.optString("cwareID", ""));
                            cwareDetail.setCwId(courseware);
                            cwareDetail.setCwareTitle(jsobj.optString("cwareTitle", ""));
                            cwareDetail.setCwareClassId(jsobj.optString("cwareClassID", ""));

                            // Like the other fields, a missing "teacherName" falls back to a
                            // default.
                            String hisTeacher = jsobj.optString("teacherName", "");
                            if (TextUtils.isEmpty(hisTeacher)) {
                                hisTeacher = "网校名师";
                            }
                            cwareDetail.setTeacherName(hisTeacher);

                            int canDown = 0;
                            String isDown = jsobj.optString("downLoad");
                            // Only the exact string Y marks the courseware downloadable (1);
                            // anything else, including a missing key, gives 0.
                            if ("Y".equals(isDown)) {
                                canDown = 1;
                            }
                            cwareDetail.setDownload(canDown);
                            cwareDetail.setDateEnd(jsobj.optString("dateEnd"));

                            // optInt yields 0 when the key is missing or not numeric.
                            int t = jsobj.optInt("specialFlag");
                            cwareDetail.setSpecialFlag(t);
                            cwareDetail.setMobileClass(jsobj.optInt("isMobileClass"));
                            cwareDetail.setClassOrder(jsobj.optInt("classOrder"));

                            // Entries with specialFlag 2 are left out of the in-memory fallback
                            // list but are still saved to the cache below.
                            if (t != 2) {
                                cwareDetails.add(cwareDetail);
                            }
                            // 给课程 设置开始播放时间
                            if (videoSet != null && !videoSet.isEmpty()) {
                                // Searches linearly by cwId and removes the matched entry, so each
                                // progress value is applied once. A second courseware with the
                                // same cwId gets none.
                                for (Iterator<Map.Entry<String, Double>> it = videoSet.entrySet().iterator(); it.hasNext(); ) {
                                    Map.Entry<String, Double> entry = it.next();
                                    if (entry.getKey().equals(cwareDetail.getCwId())) {
                                        double seconds = Double.valueOf(entry.getValue());
                                        cwareDetail.setVideoProgress(seconds);
                                        it.remove();
                                        break;
                                    }
                                }
                            }

                            // 保存
                            CourseCacheDao.saveCware(courseId, cwareDetail);
                            // Every entry is written with the possibly overridden courseId and
                            // uid, whatever its specialFlag, and the user record stores the end
                            // date after formatDate.
                            CourseCacheDao.saveCwareDetail(cwareDetail);
                            // 课程记录
                            CourseCacheDao.saveUserCware(uid, courseId, courseware, openTime, mobileCourseOpen,
                                    formatDate(cwareDetail.getDateEnd()), cwareDetail.getDownload());
                        }
                    }
                    // 课件列表 end
                    // --------------------------------------------------------
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The result comes from the cache just written, so it can include courseware saved by
        // earlier calls. The parsed list is used only when this returns null or nothing, which
        // also covers empty or unparseable JSON.
        List<CourseGroup> groups = CourseCacheDao.getCourseWares(courseId, uid);
        if (groups == null || groups.isEmpty()) {
            // In video-only sessions every parsed courseware goes into one unsorted group named
            // 视频; otherwise the items are split by class name. Either way, an empty parse gives an
            // empty list.
            if (!UserSession.isVideoOnly()) {
                groups = groupCourses(cwareClassNames, cwareDetails);
            } else {
                groups = new ArrayList<CourseGroup>();
                if (cwareDetails != null && !cwareDetails.isEmpty()) {
                    CourseGroup group = new CourseGroup();
                    group.setName("视频");
                    group.setCourses(cwareDetails);
                    groups.add(group);
                }
            }
        }
        return groups;
    }

    /**
     * 课程最新更新时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatDate(String date) {
        // Parses text in the Date.toString() layout with English day and month names and rewrites
        // it as yyyy-MM-dd HH:mm:ss in the default time zone. Text that does not match is returned
        // unchanged.
        String newDate = date;
        String formatString = "";
        SimpleDateFormat dff = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
        try {
            Date parseDate = dff.parse(newDate);
            dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatString = dff.format(parseDate);
        } catch (ParseException e1) {
            formatString = newDate;
        }
        return formatString;
    }

    /**
     * 将课程分组
     */
    public static List<CourseGroup> groupCourses(Map<String, String> stageMap, List<CwareDetail> cwareDetails) {
        // Returns an empty list when either argument is null or empty.
        List<CourseGroup> groups = new ArrayList<CourseGroup>();
        if (stageMap != null && !stageMap.isEmpty() && cwareDetails != null && !cwareDetails.isEmpty()) {
            // A copy-on-write list lets matched items be removed during iteration, because its
            // iterator walks a snapshot. Removal means later keys scan fewer items, and the
            // caller's list is left unchanged.
            CopyOnWriteArrayList<CwareDetail> list = new CopyOnWriteArrayList<CwareDetail>(cwareDetails);
            for (Iterator<String> it = stageMap.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                CourseGroup group = new CourseGroup();
                List<CwareDetail> courses = new ArrayList<CwareDetail>();
                group.setName(key);
                for (Iterator<CwareDetail> its = list.iterator(); its.hasNext(); ) {
                    CwareDetail cwareDetail = its.next();
                    if (key.equals(cwareDetail.getCwareClassName())) {
                        courses.add(cwareDetail);
                        list.remove(cwareDetail);
                    }
                }
                // Class names with no matching courseware produce no group. Courseware whose class
                // name is not a key ends up in no group.
                if (!courses.isEmpty()) {
                    group.setCourses(courses);
                    groups.add(group);
                }
            }
        }

        // 按分类名称降序
        Collections.sort(groups, new Comparator<CourseGroup>() {
            @Override
            public int compare(CourseGroup lhs, CourseGroup rhs) {
                // The negated compareTo sorts names in descending order, e.g. A, C, B becomes C,
                // B, A, so the HashMap's key order does not affect the result.
                return -lhs.getName().compareTo(rhs.getName());
            }
        });
        return groups;
    }
}
