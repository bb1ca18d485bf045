/*
 * Turns the chapter-list JSON reply into a CourseCatalog holding sections, videos and an update
 * time. parse delegates to parseCourseInfo and wraps the result in a list. parseCourseInfo needs
 * code 1, decodes the ret string with ParamDecoder, then reads the chapterlist and courseware
 * arrays and updateTime from the decoded JSON.
 */
package com.obdera.chinaacc.pad.course.parser;

import android.text.TextUtils;

import com.obdera.chinaacc.pad.course.model.CourseCatalog;
import com.obdera.chinaacc.pad.course.model.CourseSection;
import com.obdera.chinaacc.pad.course.model.CourseVideo;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.crypto.ParamDecoder;
import com.obdera.framework.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程章节列表解析器
 */
public class ChapterListParser extends BaseParser {
    /**
     * parseCourseInfo as shown always returns an object, so the list holds one catalog, left empty
     * when the reply could not be read.
     */
    @Override
    public List parse(BuilderStep step, String jsonLess) {
        // 章节列表信息
        List<CourseCatalog> sclist = new ArrayList<>();
        CourseCatalog ss = parseCourseInfo(jsonLess);
        if (ss != null) {
            sclist.add(ss);
        }
        return sclist;
    }

    /**
     * Empty input or a code other than 1 gives an empty catalog. Any exception is printed and
     * swallowed, and the catalog keeps whatever was set before the failure.
     */
    public CourseCatalog parseCourseInfo(String jsonLess) {
        CourseCatalog s = new CourseCatalog();
        ArrayList<CourseSection> cl;
        List<CourseVideo> vl;
        try {
            if (!TextUtils.isEmpty(jsonLess)) {
                JSONObject jobj = new JSONObject(jsonLess);
                if (jobj.optInt("code") == 1) {
                    String ret = jobj.optString("ret");
                    String jsonString = ParamDecoder.decode(ret);
                    JSONObject jobjs = new JSONObject(jsonString);
                    JSONArray chapterlist = jobjs.optJSONArray("chapterlist");
                    // optJSONArray returns null when chapterlist is absent, so length() throws
                    // here and nothing further is read.
                    int length = chapterlist.length();
                    // 读取ChapterList章节信息
                    if (length > 0) {
                        // Sections are set only when the array has entries, so an empty array
                        // leaves them at the catalog's default.
                        cl = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            CourseSection c = new CourseSection();
                            JSONObject joc = chapterlist.optJSONObject(i);
                            c.setChapterId(joc.optString("chapterid"));
                            c.setChapterName(joc.optString("chaptertname"));
                            c.setOrder(joc.optString("order"));
                            c.setOutChapterId(joc.optString("outchapterID"));
                            cl.add(c);
                        }
                        s.setSections(cl);
                    }

                    JSONArray courseware = jobjs.optJSONArray("courseware");
                    // A missing courseware array throws here after the sections are set, so the
                    // catalog keeps its sections but gets no videos or updateTime.
                    int coutwarelength = courseware.length();
                    // 读取Courseware视频信息
                    if (coutwarelength > 0) {
                        vl = new ArrayList<>();
                        for (int j = 0; j < coutwarelength; j++) {
                            CourseVideo v = new CourseVideo();
                            JSONObject jov = courseware.optJSONObject(j);
                            // A blank or whitespace-only videoname falls back to title: videoname
                            // " " with title Intro gives Intro. A non-blank videoname is stored
                            // untrimmed.
                            if (!jov.optString("videoname").trim().equals("")) {
                                v.setVideoName(jov.optString("videoname"));
                            } else {
                                v.setVideoName(jov.optString("title"));
                            }
                            v.setVideoId(jov.optString("videoid"));
                            v.setPointName(jov.optString("pointname"));
                            v.setDemoType(jov.optString("demotype"));
                            v.setPointId(jov.optString("pointid"));
                            v.setVideoOrder(jov.optString("videoOrder"));
                            v.setVideoZipUrl(jov.optString("videozipurl"));
                            v.setVideoHdZipUrl(jov.optString("videoHDzipurl"));
                            v.setChapterId(jov.optString("chapterid"));
                            v.setAudioUrl(jov.optString("audiourl"));
                            v.setVideoUrl(jov.optString("videourl"));
                            v.setModTime(jov.optString("modTime"));
                            v.setTitle(jov.optString("title"));
                            v.setAudioZipUrl(jov.optString("audiozipurl"));
                            v.setNodeId(jov.optString("NodeID"));
                            v.setVideoHdUrl(jov.optString("videoHDurl"));
                            String length1 = jov.optString("length");
                            // The duration is stored as the value TimeUtil.parseDuration returns,
                            // not as the raw text.
                            v.setLength(TimeUtil.parseDuration(length1));
                            v.setVideoType(jov.optString("videotype"));
                            vl.add(v);
                        }
                        s.setVideos(vl);
                    }
                    // 同步更新时间
                    String updateTime = jobjs.optString("updateTime");
                    s.setUpdateTime(updateTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
