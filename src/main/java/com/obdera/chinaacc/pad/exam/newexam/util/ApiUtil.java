/*
 * Builds signed request parameters and URLs for the exam API, and sends one request through
 * Volley. Each builder formats the current time and hashes the request fields, the app version,
 * that time string, the configured token key and the salt into "pkey". The same time string is
 * sent as "time". requestPaperParts combines getPaperPartsUrl with a network check and passes the
 * response body to ExamJsonParser.
 */
package com.obdera.chinaacc.pad.exam.newexam.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.VersionUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * @Description: 考试 接口工具类
 */
@SuppressLint("SimpleDateFormat")
public class ApiUtil {
    private Context context;

    /**
     * The context is used for the version lookup, the network check, the toast and the request
     * queue.
     */
    public ApiUtil(Context context) {
        this.context = context;
        this.randomId = String.valueOf(new Random().nextLong());
    }

    private String randomId;

    /**
     * 构建通用参数 包括时间、用户id、pkey、科目id、课程id、版本号、平台来源、随机数、ltime、updateTime等
     */
    @SuppressLint("SimpleDateFormat")
    public Map<String, String> buildCommonParams(String subjectId, String updateTime) {
        Map<String, String> commenParams = new HashMap<String, String>();
        String timeformat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
        String signToken = AppConfig2.getInstance().getSalt();
        String lTime = AppConfig2.getInstance().getLtime();
        String privateKey = AppConfig2.getInstance().getTokenKey();
        commenParams.put("time", timeformat);
        String md5key = "";
        if (UserSession.isLogin()) {
            // For a logged-in user, the hash covers the subjectId argument, the uid, "7", the
            // version, the time, the token key and the salt, in that order.
            md5key = HashUtil.hash(subjectId + UserSession.getUid() + "7" + VersionUtil.getPackageInfo(context).versionName + timeformat
                    + privateKey + signToken);
            commenParams.put("userID", UserSession.getUid());
            commenParams.put("eduSubjectID", subjectId);
        } else {
            // Guests are signed with the session's subject id instead of the argument. The
            // session's subject and course are sent, and the subjectId parameter is not used in
            // this branch.
            md5key = HashUtil.hash(UserSession.getSubjectId() + "7" + VersionUtil.getPackageInfo(context).versionName
                    + timeformat + privateKey + signToken);
            commenParams.put("eduSubjectID", UserSession.getSubjectId());
            commenParams.put("courseID", UserSession.getCourseId());
        }
        commenParams.put("pkey", md5key);
        commenParams.put("version", VersionUtil.getPackageInfo(context).versionName);
        // A fresh random long is generated on every call, separate from randomId.
        commenParams.put("random", String.valueOf(new Random().nextLong()));
        commenParams.put("platformSource", "7");
        commenParams.put("updateTime", updateTime);
        commenParams.put("ltime", lTime);
        return commenParams;
    }

    /**
     * 构建获取用户试卷题目信息的请求地址
     */
    public String getUserPaperQuestionInfo(String paperScoreId) {
        Map<String, String> params = new HashMap<String, String>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss");
        String lTime = AppConfig2.getInstance().getLtime();
        String signToken = AppConfig2.getInstance().getSalt();
        String timeFormat = simpleDateFormat.format(new Date());
        String privateKey = AppConfig2.getInstance().getTokenKey();
        String userId = UserSession.getUid();
        String version = VersionUtil.getPackageInfo(context).versionName;
        // The hash covers the user id, the paper score id, "1", the version, the time, the token
        // key and the salt, in that order. Reordering them produces a different pkey.
        String pkey = HashUtil.hash(userId + paperScoreId
                + "1" + version + timeFormat + privateKey + signToken
        );
        params.put("userID", userId);
        params.put("time", timeFormat);
        params.put("platformSource", "1");
        params.put("version", version);
        params.put("paperScoreID", paperScoreId);
        params.put("ltime", lTime);
        params.put("pkey", pkey);
        String serverUrl = ExamUrls.buildUrl("examapi", "EXAM_GET_USER_PAPER_QUESTION_INFO");
        // Only returns the URL; no request is issued here.
        return StringUtil.buildUrl(serverUrl, params);
    }

    /**
     * 构建获取试卷共用数据的请求地址
     */
    public String getPaperPartsUrl(String paperId) {
        Map<String, String> params = new HashMap<String, String>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String lTime = AppConfig2.getInstance().getLtime();
        String signToken = AppConfig2.getInstance().getSalt();
        String timeFormat = simpleDateFormat.format(new Date());
        String privateKey = AppConfig2.getInstance().getTokenKey();
        String version = VersionUtil.getPackageInfo(context).versionName;
        // Uses the same signing scheme as getUserPaperQuestionInfo, but with the paper id and no
        // user id.
        String pkey = HashUtil.hash(paperId + "1" + version + timeFormat + privateKey + signToken);
        params.put("time", timeFormat);
        params.put("platformSource", "1");
        params.put("version", version);
        params.put("paperID", paperId);
        params.put("ltime", lTime);
        params.put("pkey", pkey);
        String serverUrl = ExamUrls.buildUrl("examapi", "EXAM_GET_PAPER_PARTS");
        return StringUtil.buildUrl(serverUrl, params);
    }

    /**
     * 请求试卷共用数据，无网络时提示用户
     */
    public void requestPaperParts(final String paperId) {
        String buildedUrl = "";
        // When offline, no URL is built and only a toast is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            buildedUrl = getPaperPartsUrl(paperId);
            Logger.log("ApiUtil", "get3.4PaperPartUrl = " + buildedUrl);
            StringRequest request = new StringRequest(buildedUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ExamJsonParser.parsePaperParts(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });

            // A new request queue is created on each call.
            Volley.newRequestQueue(context).add(request);
        } else {
            ToastUtil.showMessage(context, (CharSequence) "请连接网络");
        }
    }
}
