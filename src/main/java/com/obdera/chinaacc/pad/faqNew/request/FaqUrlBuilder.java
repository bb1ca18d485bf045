/*
 * Builds the answer-board query URLs and their signed parameters for each FaqRequestType. buildUrl
 * joins the faqapi base with the request's path and appends buildParams. buildSaveUrl gives a bare
 * address for the reply-time and voice-support requests, whose parameters come separately from
 * buildParams. Request-specific values are read from the enum constant's own map, and one
 * timestamp, taken when the builder is made, is shared by every URL and signature it produces.
 */
package com.obdera.chinaacc.pad.faqNew.request;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.framework.basetype.BaseSettings;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.config.SiteConfig;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 答疑板url地址拼接
 * 
 */
public class FaqUrlBuilder extends BaseSettings {

    /**
     * Fixed at construction and reused by every call, so a builder kept for a long time keeps
     * sending the same time.
     */
    private String time;

    public FaqUrlBuilder() {
        time = DateUtil.formatDate(new Date());
    }

    /**
     * Returns the construction-time stamp that all signatures from this builder use, so callers
     * can send the matching value.
     */
    public String getTime() {
        return time;
    }

    /**
     * FAQ_ANSWER_TIME and FAQ_ISVOICE have no case here, so for them the path stays empty and only
     * the parameters are appended.
     */
    public String buildUrl(RequestType requestType) {
        FaqRequestType urlType = (FaqRequestType) requestType;
        String baseUrl = properties.getProperty("faqapi");
        String toUrl = "";
        switch (urlType) {
            case FAQ_BORAD:// 获取答疑板的相关信息
                toUrl = baseUrl + properties.getProperty("FAQ_COURSE_BOARD_INTERFACE");
                break;
            case FAQ_USERQUESTION:// 用户问题列表
                toUrl = baseUrl + properties.getProperty("FAQ_COURSE_QUELIST_INTERFACE");
                break;
            case FAQ_CATEGORY:// 提问类别
                toUrl = baseUrl + properties.getProperty("FAQ_COURSE_CATEGORY_LIST_INTERFACE");
                break;
            case FAQ_CAPTER:
                toUrl = baseUrl + properties.getProperty("FAQ_COURSE_CATEGORY_CHAPTER_INTERFACE");
                break;
            case FAQ_EXAM_QUESTION:// 查看原题
                toUrl = baseUrl + properties.getProperty("FAQ_GET_QUESTION_DETAIL");
                break;
            case FAQ_GETFAQLIST:// 答疑详细
                toUrl = baseUrl + properties.getProperty("FAQ_GET_QUELIST_BYID_INTERFACE");
                break;
            case FAQ_UPLOAD_IMAGE:// 上传图片
                toUrl = baseUrl + properties.getProperty("FAQ_PICTURE_URL_INTERFACE");
                break;
            case FAQ_FREE_COUNT:// 免费答疑次数
                toUrl = baseUrl + properties.getProperty("FAQ_FREE_CONUNT");
                break;
        }
        toUrl = StringUtil.appendParams(toUrl, this.buildParams(requestType));
        return toUrl;
    }

    /**
     * Only FAQ_ANSWER_TIME and FAQ_ISVOICE have paths; any other type returns the faqapi base
     * alone, and no parameters are attached.
     */
    public String buildSaveUrl(RequestType requestType) {
        FaqRequestType urlType = (FaqRequestType) requestType;
        String baseUrl = properties.getProperty("faqapi");
        String toUrl = "";
        switch (urlType) {
            case FAQ_ANSWER_TIME:// 获取回复时间
                toUrl = properties.getProperty("FAQ_GET_AUDITIME");
                break;
            case FAQ_ISVOICE:// 判断是否支持语音答疑
                toUrl = properties.getProperty("FAQ_IF_SUPPORT_VOICE_INTERFACE");
                break;
            default:
                break;
        }
        toUrl = baseUrl + toUrl;
        return toUrl;
    }

    /**
     * Reads each request's inputs from the enum constant's map, adds the shared fields, and signs
     * with HashUtil over a concatenation whose order differs by case. Some cases put privateKey
     * before key and others after, so copy the exact order when adding a case.
     */
    public Map<String, String> buildParams(RequestType requestType) {
        Map<String, String> params = new HashMap<String, String>();
        String key = properties.getProperty("PERSONAL_KEY3");
        // Drawn anew on each call and may be negative, which gives a leading minus sign in the
        // string.
        String random = String.valueOf(new Random().nextLong());
        String version = VersionUtil.getVersionName(BaseApplication.getInstance());
        String privateKey = AppConfig2.getInstance().getTokenKey();
        String ltime = AppConfig2.getInstance().getLtime();
        String uid = UserSession.getUid();
        String pkey = "";
        FaqRequestType urlType = (FaqRequestType) requestType;
        switch (urlType) {
            case FAQ_BORAD:// 获取答疑板的相关信息
                // A missing map entry reads as null, which concatenation turns into the text
                // "null" inside the hash, while the parameter itself stays null.
                String subjectID = urlType.getParams().get("subjectID");
                // Example: uid "100", subjectID "5" and version "3.1" hash the string "10057" +
                // "3.1" + time + privateKey + key.
                pkey = HashUtil.hash(uid + subjectID + "7" + version + time + privateKey + key);
                params.put("ltime", ltime);
                params.put("platformSource", "7");
                params.put("siteID", SiteConfig.getSiteId());
                params.put("subjectID", subjectID);
                params.put("time", time);
                params.put("version", version);
                params.put("pkey", pkey);
                params.put("uid", uid);
                break;
            case FAQ_USERQUESTION:// 用户问题列表
                String updateFaqID = urlType.getParams().get("updateFaqID");
                String boardID = urlType.getParams().get("boardID");
                String size = urlType.getParams().get("size");
                pkey = HashUtil.hash(uid + boardID + "7" + version + time + privateKey + key);
                // updateFaqID is optional here and omitted when unset; size is sent under the name
                // count.
                if (updateFaqID != null)
                    params.put("updateFaqID", updateFaqID);
                params.put("boardID", boardID);
                params.put("count", size);
                params.put("ltime", ltime);
                params.put("pkey", pkey);
                params.put("platformSource", "7");
                params.put("time", time);
                params.put("uid", uid);
                params.put("version", version);
                params.put("random", random);
                break;
            case FAQ_CATEGORY:// 提问类别
                boardID = urlType.getParams().get("boardID");
                // Only the board id, not the uid, enters this signature, and no uid is sent.
                pkey = HashUtil.hash(boardID + "7" + version + time + privateKey + key);
                params.put("boardID", boardID);
                params.put("ltime", ltime);
                params.put("pkey", pkey);
                params.put("platformSource", "7");
                params.put("time", time);
                params.put("version", version);
                params.put("random", random);
                break;
            case FAQ_CAPTER:
                // The value stored under baseBoradID is sent as listID and comes first in the
                // signature, ahead of categoryID.
                String listID = urlType.getParams().get("baseBoradID");
                String categoryID = urlType.getParams().get("categoryID");
                pkey = HashUtil.hash(listID + categoryID + "7" + version + time + privateKey + key);
                params.put("categoryID", categoryID);
                params.put("listID", listID);
                params.put("ltime", ltime);
                params.put("pkey", pkey);
                params.put("platformSource", "7");
                params.put("time", time);
                params.put("version", version);
                params.put("random", random);
                break;
            case FAQ_EXAM_QUESTION:// 查看原题
                String questionID = urlType.getParams().get("questionID");
                // Here key precedes privateKey, the reverse of the board, user list, category and
                // chapter cases.
                pkey = HashUtil.hash(questionID + "7" + version + time + key + privateKey);
                params.put("ltime", ltime);
                params.put("pkey", pkey);
                params.put("platformSource", "7");
                params.put("questionID", questionID);
                params.put("time", time);
                params.put("version", version);
                break;
            case FAQ_GETFAQLIST:// 答疑详细
                updateFaqID = urlType.getParams().get("updateFaqID");
                String count = urlType.getParams().get("count");
                String siteCourseID = urlType.getParams().get("siteCourseID");
                String qNo = urlType.getParams().get("qNo");
                // A literal "null" question number becomes empty, so the signature and the QNo
                // value agree; an absent qNo stays null.
                if ("null".equals(qNo))
                    qNo = "";
                pkey = HashUtil.hash(siteCourseID + qNo + "7" + version + time + privateKey + key);
                // Unlike the user question list, updateFaqID is put even when absent.
                params.put("updateFaqID", updateFaqID);
                params.put("QNo", qNo);
                params.put("count", count);
                params.put("ltime", ltime);
                params.put("pkey", pkey);
                params.put("platformSource", "7");
                params.put("siteCourseID", siteCourseID);
                params.put("time", time);
                params.put("version", version);
                params.put("random", random);
                break;
            case FAQ_UPLOAD_IMAGE:// 上传图片
                // The signature starts with time and carries no uid.
                pkey = HashUtil.hash(time + "7" + version + key + privateKey);
                params.put("ltime", ltime);
                params.put("pkey", pkey);
                params.put("platformSource", "7");
                params.put("time", time);
                params.put("version", version);
                break;
            case FAQ_FREE_COUNT:// 免费答疑次数
                // Only uid and time vary in this signature; no request parameters are read.
                pkey = HashUtil.hash(uid + time + "7" + version + key + privateKey);
                params.put("ltime", ltime);
                params.put("pkey", pkey);
                params.put("platformSource", "7");
                params.put("time", time);
                params.put("uid", uid);
                params.put("version", version);
                params.put("random", random);
                break;
            case FAQ_ANSWER_TIME:// 获取回复时间
                boardID = urlType.getParams().get("boardID");
                // Reads the uid from UserSession again rather than using the local copy, sends it
                // as userID, and places time before the platform code in the signature.
                pkey = HashUtil.hash(UserSession.getUid() + boardID + time + "7" + version + key + privateKey);
                params.put("ltime", ltime);
                params.put("boardID", boardID);
                params.put("pkey", pkey);
                params.put("platformSource", "7");
                params.put("time", time);
                params.put("userID", UserSession.getUid());
                params.put("version", version);
                break;
            case FAQ_ISVOICE:// 判断是否支持语音答疑
                boardID = urlType.getParams().get("boardID");
                pkey = HashUtil.hash(boardID + "7" + version + time + key + privateKey);
                params.put("boardID", boardID);
                // ltime is fetched again here instead of reusing the local value read at the top.
                params.put("ltime", AppConfig2.getInstance().getLtime());
                params.put("pkey", pkey);
                params.put("platformSource", "7");
                params.put("time", time);
                params.put("version", version);
                break;
        }
        return params;
    }
}
