package com.obdera.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The exam API (config key examapi): centres, papers, paper parts, a paper's questions (paramValue
 * Base64 as ParamDecoder reads it), question lists, scores, submit counts, favourites and errors.
 * Answers come from data/exam (centres, papers, parts, questions, server-side scores) and from what
 * users saved in this run. Every request is checked with the app's pkey scheme: md5 of the type's
 * fields, platformSource, version, time, a key and the salt; the key is the token's longtime
 * (ExamUrlBuilder, ApiUtil) or PERSONAL_KEY3 (ExamDataLoader).
 */
class ExamEndpoints {

    private static final String BASE = "/examApi/";
    /** user -> question ids saved as favourites / errors in this run */
    private static final Map<String, Set<String>> FAVS = new ConcurrentHashMap<String, Set<String>>();
    private static final Map<String, Set<String>> ERRORS = new ConcurrentHashMap<String, Set<String>>();
    /** the server's paperScoreID of each score uploaded in this run, by upload guid and the app's paperScoreID */
    private static final Map<String, String> SCORE_IDS = new ConcurrentHashMap<String, String>();
    private static final AtomicInteger NEXT_SCORE_ID = new AtomicInteger(100000);

    interface Answer {
        String answer(StubServer.Call c) throws Exception;
    }

    static void register() {
        route("qz/center", "eduSubjectID userID", ExamEndpoints::centers);
        route("qz/paper", "centerID", ExamEndpoints::papers);
        route("qz/paperPart", "centerID", ExamEndpoints::centerParts);
        route("paperParts", "paperID", c -> partsAnswer("paperPartList", c.param("paperID")));
        route("qz/paperQuestionAllInfos", "userID paperViewID", ExamEndpoints::paperQuestions);
        route("qz/synPaperScoreBatch", "userID", ExamEndpoints::scoreBatch);
        route("userPaperSubmitCnt", "userID paperViewID", c -> new JSONObject().put("code", "1")
                .put("submitTimes", userScores(c.param("userID"), c.param("paperViewID")).size()).toString());
        route("userPaperScore", "userID eduSubjectID", ExamEndpoints::recordList);
        route("userPaperQuestionInfo", "userID paperScoreID", ExamEndpoints::scoreSummary);
        route("userPaperQuestionInfos", "paperViewID paperScoreID userID", ExamEndpoints::scoreAnswers);
        route("qz/saveFavQuestions", "userID questionID", c -> mark(FAVS, c.param("userID"), c.param("questionID"), true));
        route("qz/deleteFavQuestions", "userID questionID", c -> mark(FAVS, c.param("userID"), c.param("questionID"), false));
        route("saveBatchFavQuestions", "userID", c -> ok());
        route("qz/saveErrorQuestions", "userID errorQuestions", ExamEndpoints::saveErrors);
        route("qz/updateErrorQuestion", "questionID userID", c -> mark(ERRORS, c.param("userID"), c.param("questionID"), false));
        route("removeErrorQuestions", "userID questionIDS", ExamEndpoints::removeErrors);
        route("savePointTestResult", "userID testID", c -> ok());
        route("questionsByPointTest", "testID pointOpenType", c -> questionList("questionsList", pointTestQuestions(c.param("testID"))));
        route("questionsBySubject", "userID eduSubjectID type", c -> questionList("questionsList",
                "1".equals(c.param("type")) ? ERRORS.get(c.param("userID")) : FAVS.get(c.param("userID"))));
        route("qz/questionsByPoint", "userID pointID", c -> questionList("errorQuesList", FAVS.get(c.param("userID"))));
        route("qz/errorsByPoint", "userID pointID", c -> questionList("errorQuesList", ERRORS.get(c.param("userID"))));
        route("qz/questionsBySiteCourse", "userID siteCourseID", c -> questionList("errorQuesList", FAVS.get(c.param("userID"))));
        route("qz/errorsBySiteCourse", "userID siteCourseID", c -> questionList("errorQuesList", ERRORS.get(c.param("userID"))));
        route("myFavorite", "userID eduSubjectID", c -> pointCounts("pointFavs", "totalFavQuesCnt", "pointFavQuesCnt", FAVS.get(c.param("userID"))));
        route("myErrorQuestions", "userID eduSubjectID", c -> pointCounts("pointErrors", "totalErrorQuesCnt", "pointErrorQuesCnt", ERRORS.get(c.param("userID"))));
    }

    /** Routes a path after checking the pkey over the named fields. */
    private static void route(String path, String fields, Answer answer) {
        StubServer.route(BASE + path, c -> signed(c, fields) ? answer.answer(c) : fail("-1", "签名错误"));
    }

    static boolean signed(StubServer.Call c, String fields) throws IOException {
        StringBuilder sign = new StringBuilder();
        for (String field : fields.split(" ")) {
            sign.append(c.param(field));
        }
        sign.append(c.param("platformSource")).append(c.param("version")).append(c.param("time"));
        Properties keys = StubServer.data("exam/keys.properties");
        String longTime = LibraryEndpoints.longTime(c.param("ltime"));
        for (String key : new String[] { longTime == null ? "" : longTime, keys.getProperty("PERSONAL_KEY3") }) {
            if (StubServer.md5(sign + key + keys.getProperty("SALT", "")).equals(c.param("pkey"))) {
                return true;
            }
        }
        return false;
    }

    private static String centers(StubServer.Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] r : rows("centers.txt")) {
            if (r[0].equals(c.param("eduSubjectID"))) {
                list.put(new JSONObject().put("centerID", r[1]).put("centerName", r[2]).put("siteCourseID", r[3])
                        .put("openStatus", r[4]).put("sequence", r[5]).put("centerType", r[6]).put("provideUser", "")
                        .put("CenterYear", "2026").put("createTime", "2026-01-01"));
            }
        }
        return new JSONObject().put("code", "1").put("centerList", list).toString();
    }

    private static String papers(StubServer.Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] r : rows("papers.txt")) {
            if (r[0].equals(c.param("centerID"))) {
                list.put(new JSONObject().put("paperID", Integer.parseInt(r[1])).put("paperViewID", r[2])
                        .put("paperName", r[3]).put("paperViewName", r[4]).put("paperOpenStatus", r[5])
                        .put("sequence", Integer.parseInt(r[6])).put("quesNum", Integer.parseInt(r[7]))
                        .put("contestTimes", Integer.parseInt(r[8])).put("totalScore", r[9])
                        .put("createTime", "2026-01-01").put("status", "1"));
            }
        }
        return new JSONObject().put("code", "1").put("centerPaperList", list).toString();
    }

    private static String centerParts(StubServer.Call c) throws Exception {
        Set<String> paperIds = new HashSet<String>();
        for (String[] r : rows("papers.txt")) {
            if (r[0].equals(c.param("centerID"))) {
                paperIds.add(r[1]);
            }
        }
        JSONArray list = new JSONArray();
        for (String[] r : rows("parts.txt")) {
            if (paperIds.contains(r[0])) {
                list.put(part(r));
            }
        }
        return new JSONObject().put("code", "1").put("paperPartsList", list).toString();
    }

    private static String partsAnswer(String key, String paperId) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] r : rows("parts.txt")) {
            if (r[0].equals(paperId)) {
                list.put(part(r).put("randomNum", "0"));
            }
        }
        return new JSONObject().put("code", "1").put(key, list).toString();
    }

    private static JSONObject part(String[] r) throws Exception {
        return new JSONObject().put("paperID", r[0]).put("partID", r[1]).put("partName", r[2]).put("sequence", r[3])
                .put("quesViewType", r[4]).put("createTime", "2026-01-01").put("creator", "stub");
    }

    /** The paper's questions, options and links, Base64 encoded in paramValue. */
    private static String paperQuestions(StubServer.Call c) throws Exception {
        JSONArray questions = new JSONArray(), options = new JSONArray(), links = new JSONArray();
        for (String[] r : rows("questions.txt")) {
            if (!r[0].equals(c.param("paperViewID"))) {
                continue;
            }
            questions.put(new JSONObject().put("questionID", r[3]).put("parentID", r[4]).put("quesTypeID", Integer.parseInt(r[5]))
                    .put("quesViewType", r[5]).put("content", r[10]).put("answer", r[9]).put("analysis", r[11])
                    .put("limitMinute", "0").put("createTime", "2026-01-01").put("score", r[7]).put("splitScore", r[8])
                    .put("status", "1").put("creator", "stub").put("modifyStatus", "0"));
            String[] opts = r[12].split("\\|");
            for (int i = 0; i < opts.length; i++) {
                String[] o = opts[i].split(":", 2);
                options.put(new JSONObject().put("questionID", r[3]).put("quesValue", o[0]).put("quesOption", o[1])
                        .put("sequence", String.valueOf(i + 1)));
            }
            links.put(new JSONObject().put("questionID", r[3]).put("paperID", r[1]).put("partID", r[2]).put("parentID", r[4])
                    .put("limitMinute", "0").put("score", r[7]).put("sequence", r[6]).put("createTime", "2026-01-01")
                    .put("splitScore", r[8]).put("creator", "stub"));
        }
        if (questions.length() == 0) {
            return fail("0", "暂无试题");
        }
        String value = new JSONObject().put("questionInfoList", questions).put("questionOptionList", options)
                .put("paperQuestionList", links).toString();
        return new JSONObject().put("code", "1")
                .put("paramValue", Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8))).toString();
    }

    /** The user's scores on the server that the app does not hold yet (paperScoreIDs). */
    private static String scoreBatch(StubServer.Call c) throws Exception {
        Set<String> known = new HashSet<String>();
        for (String id : c.param("paperScoreIDs").split(",")) {
            known.add(id.trim());
        }
        JSONArray list = new JSONArray();
        for (String[] r : userScores(c.param("userID"), null)) {
            if (known.contains(r[1])) {
                continue;
            }
            JSONArray answers = new JSONArray();
            for (String a : r[12].split(";")) {
                String[] p = a.split(":", -1);
                answers.put(new JSONObject().put("questionID", p[0]).put("userAnswer", p[1]).put("userScore", p[2]));
            }
            list.put(new JSONObject().put("paperScoreID", r[1]).put("paperViewID", r[2]).put("siteCourseID", r[3])
                    .put("centerID", r[4]).put("autoScore", r[5]).put("paperScore", r[6]).put("spendTime", r[7])
                    .put("createTime", r[8]).put("answers", answers));
        }
        return new JSONObject().put("code", "1").put("paperScores", list).toString();
    }

    private static String recordList(StubServer.Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] r : allScores(c.param("userID"))) {
            list.put(new JSONObject().put("quesRecordID", r[1]).put("paperViewID", r[2]).put("siteCourseID", r[3])
                    .put("createTime", r[8]).put("centerName", r[9]).put("paperName", r[10]).put("paperID", r[11]));
        }
        return list.length() == 0 ? fail("0", "暂无记录") : new JSONObject().put("code", "1").put("recordList", list).toString();
    }

    private static String scoreSummary(StubServer.Call c) throws Exception {
        for (String[] r : allScores(c.param("userID"))) {
            if (r[1].equals(c.param("paperScoreID"))) {
                String[] answers = r[12].split(";");
                // 答对：答案与标准答案相同（与应用的判题相同，部分得分不算答对）
                Map<String, String> keys = new HashMap<String, String>();
                for (String[] q : rows("questions.txt")) {
                    if (q[0].equals(r[2])) {
                        keys.put(q[3], q[9]);
                    }
                }
                int right = 0;
                for (String a : answers) {
                    String[] p = a.split(":", -1);
                    right += p[1].equals(keys.get(p[0])) ? 1 : 0;
                }
                return new JSONObject().put("code", "1").put("paperScoreID", r[1]).put("totalScore", r[5])
                        .put("totalTime", Integer.parseInt(r[7])).put("quesAnswerNum", answers.length)
                        .put("quesRightNum", right).put("quesTotalNum", count(r[2])).toString();
            }
        }
        return fail("0", "无此记录");
    }

    private static String scoreAnswers(StubServer.Call c) throws Exception {
        for (String[] r : allScores(c.param("userID"))) {
            if (r[1].equals(c.param("paperScoreID")) && r[2].equals(c.param("paperViewID"))) {
                JSONArray list = new JSONArray();
                for (String a : r[12].split(";")) {
                    String[] p = a.split(":", -1);
                    list.put(new JSONObject().put("questionID", p[0]).put("userAnswer", p[1]).put("userScore", p[2]));
                }
                return new JSONObject().put("code", "1").put("questionInfoList", list).toString();
            }
        }
        return fail("0", "无此记录");
    }

    /** errorQuestions: {errors:[{questionID, siteCourseID, userAnswer, recordID}]} as PaperScoreSync sends it. */
    private static String saveErrors(StubServer.Call c) throws Exception {
        JSONArray errors = new JSONObject(c.param("errorQuestions")).getJSONArray("errors");
        for (int i = 0; i < errors.length(); i++) {
            mark(ERRORS, c.param("userID"), errors.getJSONObject(i).getString("questionID"), true);
        }
        return new JSONObject().put("code", "1").put("count", errors.length()).toString();
    }

    private static String removeErrors(StubServer.Call c) throws Exception {
        String ids = c.param("questionIDS");
        for (String id : ids.replaceAll("[^0-9,]", ",").split(",")) {
            if (!id.isEmpty()) {
                mark(ERRORS, c.param("userID"), id, false);
            }
        }
        return ok();
    }

    private static String mark(Map<String, Set<String>> store, String user, String questionId, boolean add) throws Exception {
        Set<String> ids = store.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
        if (add ? !ids.add(questionId) : !ids.remove(questionId)) {
            return fail("2", add ? "已存在" : "不存在");
        }
        return ok();
    }

    /** Questions with their options, all of data/exam or those whose ids are given. */
    private static String questionList(String key, Set<String> ids) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] r : rows("questions.txt")) {
            if (ids != null && !ids.contains(r[3])) {
                continue;
            }
            JSONArray options = new JSONArray();
            String[] opts = r[12].split("\\|");
            for (int i = 0; i < opts.length; i++) {
                String[] o = opts[i].split(":", 2);
                options.put(new JSONObject().put("questionID", Integer.parseInt(r[3])).put("quesValue", o[0])
                        .put("quesOption", o[1]).put("sequence", i + 1));
            }
            list.put(new JSONObject().put("questionID", r[3]).put("parentID", r[4]).put("quesType", r[5])
                    .put("quesTypeID", r[5]).put("quesViewType", r[5]).put("content", r[10]).put("rightAnswer", r[9])
                    .put("analysis", r[11]).put("score", r[7]).put("splitScore", r[8]).put("optionList", options));
        }
        return new JSONObject().put("code", "1").put(key, list).toString();
    }

    /** A point test's questions: the questionIDs of its testID in data/course/pointtests.json. */
    private static Set<String> pointTestQuestions(String testId) throws Exception {
        Set<String> ids = new HashSet<String>();
        JSONObject all = CourseEndpoints.object("pointtests.json");
        for (String video : all.keySet()) {
            for (int i = 0; i < all.getJSONArray(video).length(); i++) {
                JSONObject test = all.getJSONArray(video).getJSONObject(i);
                if (test.getString("testID").equals(testId)) {
                    ids.addAll(java.util.Arrays.asList(test.getString("questionIDs").split(",")));
                }
            }
        }
        return ids;
    }

    /** Saved questions counted under the part (知识点) each belongs to. */
    private static String pointCounts(String key, String totalKey, String countKey, Set<String> ids) throws Exception {
        JSONArray list = new JSONArray();
        int total = 0;
        for (String[] part : rows("parts.txt")) {
            int n = 0;
            for (String[] q : rows("questions.txt")) {
                n += q[2].equals(part[1]) && ids != null && ids.contains(q[3]) ? 1 : 0;
            }
            if (n > 0) {
                total += n;
                list.put(new JSONObject().put("pointID", part[1]).put("pointName", part[2]).put(countKey, String.valueOf(n)));
            }
        }
        return new JSONObject().put("code", "1").put(totalKey, String.valueOf(total)).put(key, list).toString();
    }

    private static int count(String paperViewId) throws IOException {
        int n = 0;
        for (String[] r : rows("questions.txt")) {
            n += r[0].equals(paperViewId) ? 1 : 0;
        }
        return n;
    }

    private static List<String[]> userScores(String user, String paperViewId) throws IOException {
        List<String[]> list = new ArrayList<String[]>();
        for (String[] r : rows("scores.txt")) {
            if (r[0].equals(user) && (paperViewId == null || r[2].equals(paperViewId))) {
                list.add(r);
            }
        }
        return list;
    }

    /** The user's scores: data/exam/scores.txt, then this run's uploads. */
    private static List<String[]> allScores(String user) throws Exception {
        List<String[]> scores = userScores(user, null);
        scores.addAll(submittedScores(user));
        return scores;
    }

    /**
     * An upload's scores ({paperScores:[...]}, "qz") get paperScoreIDs of the server's own, above those of scores.txt;
     * the answer's finalList entry {code, result:[{paperNewScoreID, paperOldScoreID}]} lets the app mark its rows.
     */
    static JSONObject keepScoreIds(String guid, String data) throws Exception {
        JSONArray scores = data.startsWith("{\"paperScores\"") ? new JSONObject(data).getJSONArray("paperScores") : new JSONArray();
        JSONArray ids = new JSONArray();
        for (int i = 0; i < scores.length(); i++) {
            String old = scores.getJSONObject(i).optString("paperScoreID");
            SCORE_IDS.put(guid + "/" + old, String.valueOf(NEXT_SCORE_ID.incrementAndGet()));
            ids.put(new JSONObject().put("paperNewScoreID", SCORE_IDS.get(guid + "/" + old)).put("paperOldScoreID", old));
        }
        return new JSONObject().put("code", 1).put("result", ids);
    }

    /** The user's scores that the app's submits uploaded in this run ("qz" study data {paperScores:[...]}), as scores.txt rows. */
    private static List<String[]> submittedScores(String user) throws Exception {
        List<String[]> list = new ArrayList<String[]>();
        for (Map.Entry<String, String> saved : LibraryEndpoints.SAVED.entrySet()) {
            String data = saved.getValue();
            JSONArray scores = data.startsWith("{\"paperScores\"") ? new JSONObject(data).getJSONArray("paperScores") : new JSONArray();
            for (int i = 0; i < scores.length(); i++) {
                JSONObject s = scores.getJSONObject(i);
                for (String[] p : rows("papers.txt")) {
                    if (user.equals(s.optString("userID")) && p[2].equals(s.optString("paperViewID"))) {
                        StringBuilder answers = new StringBuilder();
                        JSONArray given = s.getJSONArray("answers");
                        for (int j = 0; j < given.length(); j++) {
                            JSONObject a = given.getJSONObject(j);
                            answers.append(j == 0 ? "" : ";").append(a.optString("questionID")).append(':')
                                    .append(a.optString("userAnswer")).append(':').append(a.optString("userScore"));
                        }
                        list.add(new String[] { user, SCORE_IDS.get(saved.getKey() + "/" + s.optString("paperScoreID")), p[2],
                                s.optString("siteCourseID"), p[0],
                                s.optString("autoScore"), s.optString("paperScore"), s.optString("spendTime"),
                                s.optString("createTime"), centerName(p[0]), p[3], p[1], answers.toString() });
                    }
                }
            }
        }
        return list;
    }

    private static String centerName(String centerId) throws IOException {
        for (String[] r : rows("centers.txt")) {
            if (r[1].equals(centerId)) {
                return r[2];
            }
        }
        return "";
    }

    private static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(StubServer.dataFile("exam/" + file).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private static String ok() throws Exception {
        return new JSONObject().put("code", "1").put("msg", "成功").toString();
    }

    private static String fail(String code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }
}
