package com.obdera.chinaacc.pad.exam.newexam.util;

import android.os.Environment;

import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperPart;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperQuestion;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Question;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionOptionRecord;
import com.obdera.chinaacc.pad.exam.newexam.db.ExamDbWriter;
import com.obdera.framework.crypto.ParamDecoder;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试相关
 */
public class ExamJsonParser {

    /**
     * Returns true only when code is "1" and all three lists were read and saved without an
     * exception. Any exception is logged, the transaction is rolled back and the result is false.
     * A code other than "1" commits an empty transaction and also returns false.
     */
    public static boolean parseQuestionJson(String result) {

        boolean parseFlag = false;
        try {
            // All saves and the delete below share this transaction, so a missing required field
            // anywhere undoes every write made for this response.
            DatabaseUtil.getInstance().beginTransaction();
            // The local image directory is the external storage root joined with the imagepath
            // config property; replaceImageUrls then appends "/" and a hash-based file name to it.
            String imageFileDir = Environment.getExternalStorageDirectory().getPath() + File.separator + ConfigManager.getInstance().getProperties().getProperty("imagepath");
            JSONObject job = new JSONObject(result);
            String code = job.getString("code");
            if ("1".equals(code)) {
                String paperValue = job.optString("paramValue");
                // optString gives an empty string when paramValue is absent, and that string is
                // passed to the decoder unchanged.
                String ret = ParamDecoder.decode(paperValue);
                JSONObject json = new JSONObject(ret);
                // 试题的解析
                JSONArray questionInfos = json.getJSONArray("questionInfoList");
                int length = questionInfos.length();
                for (int i = 0; i < length; i++) {
                    Question question = new Question();
                    JSONObject tempobj = questionInfos.getJSONObject(i);
                    // Required fields are read with getString or getInt, which throw JSONException
                    // when absent and abort the whole parse; the optional fields further down each
                    // sit in their own try block.
                    question.setId(tempobj.getString("questionID"));
                    question.setParentId(tempobj.getString("parentID"));
                    question.setQuesTypeId(tempobj.getInt("quesTypeID"));
                    question.setQuesViewType(tempobj.getString("quesViewType"));

                    // Only the returned "map" entry is used here: each original address is handed
                    // to ImageDownloader together with its hashed local path.
                    HashMap<String, Object> mapContent = replaceImageUrls(
                            tempobj.getString("content"), imageFileDir);
                    question.setContent(tempobj.getString("content"));
                    HashMap<String, String> contentImages = (HashMap<String, String>) mapContent.get("map");
                     for (Map.Entry<String, String> entry : contentImages.entrySet()) {
                          ImageDownloader.download(entry.getKey(), entry.getValue());
                     }

                    HashMap<String, Object> mapAnswer = replaceImageUrls(
                            tempobj.getString("answer"), imageFileDir);
                    question.setAnswer(tempobj.getString("answer"));
                    HashMap<String, String> answerImages = (HashMap<String, String>) mapAnswer.get("map");
                     for (Map.Entry<String, String> entry2 : answerImages.entrySet()) {
                          ImageDownloader.download(entry2.getKey(), entry2.getValue());
                     }

                    HashMap<String, Object> mapAnalyze = replaceImageUrls(
                            tempobj.getString("analysis"), imageFileDir);
                    question.setAnalysis(tempobj.getString("analysis"));
                    HashMap<String, String> analysisImages = (HashMap<String, String>) mapAnalyze.get("map");
                     for (Map.Entry<String, String> entry3 : analysisImages.entrySet()) {
                          ImageDownloader.download(entry3.getKey(), entry3.getValue());
                     }


                    // A missing limitMinute is logged, and the question is saved without it.
                    try {
                        question.setLimitMinute(tempobj.getString("limitMinute"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    question.setCreateTime(tempobj.getString("createTime"));
                    try {
                        // Both values share one try, so a missing or non-numeric score also skips
                        // splitScore. optString returns "" for an absent splitScore, and
                        // Float.valueOf("") throws NumberFormatException, which is caught here.
                        question.setScore(Float.valueOf(tempobj.getString("score")));
                        question.setSplitScore(Float.valueOf(tempobj.optString("splitScore")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        question.setStatus(tempobj.getString("status"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    question.setCreator(tempobj.getString("creator"));
                    try {
                        question.setModifyStatus(tempobj.getString("modifyStatus"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each question is saved as soon as its image downloads have been handed off,
                    // before the next entry is read.
                    ExamDbWriter.saveQuestion(question);
                }

                // 试题选项的解析
                JSONArray questionOptionInfos = json.getJSONArray("questionOptionList");
                int questionOptionInfoLength = questionOptionInfos.length();
                for (int i = 0; i < questionOptionInfoLength; i++) {
                    QuestionOptionRecord questionOption = new QuestionOptionRecord();


                    JSONObject tempobj = questionOptionInfos.getJSONObject(i);
                    questionOption.setQuestionId(tempobj.getString("questionID"));
                    // As with question text, only the address-to-path map drives the downloads.
                    HashMap<String, Object> mapQuesOption = replaceImageUrls(tempobj.getString("quesOption"), imageFileDir);
                    questionOption.setQuesOption(tempobj.getString("quesOption"));

                    HashMap<String, String> optionImages = (HashMap<String, String>) mapQuesOption.get("map");
                     for (Map.Entry<String, String> entry4 : optionImages.entrySet()) {
                          ImageDownloader.download(entry4.getKey(), entry4.getValue());
                     }

                    questionOption.setSequence(tempobj.getString("sequence"));
                    questionOption.setQuesValue(tempobj.getString("quesValue"));
                    ExamDbWriter.saveQuestionOptionRecord(questionOption);
                }

                // 试卷试题关联关系的解析
                JSONArray paperQuestions = json.getJSONArray("paperQuestionList");
                int paperQuestionInfoLength = paperQuestions.length();
                for (int i = 0; i < paperQuestionInfoLength; i++) {
                    PaperQuestion paperQuestion = new PaperQuestion();
                    JSONObject tempobj = paperQuestions.getJSONObject(i);
                    // Existing links are deleted once, using the paperID of the first entry,
                    // before any new link is saved. An entry with a different paperID is added
                    // without clearing its paper's old links, and an empty list deletes nothing.
                    if (i == 0) {
                        ExamDbWriter.deletePaperQuestions(tempobj.getString("paperID"));
                    }
                    paperQuestion.setQuestionId(tempobj.getString("questionID"));
                    paperQuestion.setPaperId(tempobj.getString("paperID"));
                    paperQuestion.setPartId(tempobj.getString("partID"));
                    paperQuestion.setParentId(tempobj.getString("parentID"));
                    // Every link field is a required string here, so any missing key aborts the
                    // parse and rolls everything back.
                    paperQuestion.setLimitMinute(tempobj.getString("limitMinute"));
                    paperQuestion.setScore(tempobj.getString("score"));
                    paperQuestion.setSequence(tempobj.getString("sequence"));
                    paperQuestion.setCreateTime(tempobj.getString("createTime"));
                    paperQuestion.setSplitScore(tempobj.getString("splitScore"));
                    paperQuestion.setCreator(tempobj.getString("creator"));
                    ExamDbWriter.savePaperQuestion(paperQuestion);
                }
                // Set only after all three lists were fully processed.
                parseFlag = true;
            }
            // Any exception skips setTransactionSuccessful, so the transaction is rolled back
            // when it ends.
            DatabaseUtil.getInstance().setTransactionSuccessful();
        } catch (Exception e) {
            // Exceptions are only logged, so the caller learns of a failure solely through the
            // false return.
            e.printStackTrace();
        } finally {
            DatabaseUtil.getInstance().endTransaction();
        }
        return parseFlag;
    }


    /**
     * 替换图片URL，把它替换为本地图片目录下的地址
     *
     * @param strSource       原始文本
     * @param strImageFileUrl 本地图片目录
     * @return "html" 为替换后的文本，"map" 为原地址到本地地址的对应关系
     */
    public static HashMap<String, Object> replaceImageUrls(String strSource, String strImageFileUrl) {
        // Returns two entries: "html", the text with addresses replaced, and "map", each original
        // address paired with its local path.
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        HashMap<String, String> map = new HashMap<String, String>();
        String newPath;
        // 图片地址匹配
        String regex = "[\"|']((http://)([^\"|^']+.[g|j|G|J][i|p|I|P][f|g|F|G]))[\"|']";
        final Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(strSource);
        // The matcher keeps scanning the original text even after strSource is reassigned, so
        // replacements never shift the match positions.
        while (matcher.find()) {
            String oldPath = matcher.group(1);
            // The first occurrence of an address gets dir + "/" + its hash + ".gif", whatever the
            // image type. A repeated address reuses the path already stored in the map.
            if (map.get(oldPath) == null || map.get(oldPath) == "") {
                newPath = strImageFileUrl + "/" + HashUtil.hash(oldPath) + ".gif";
                map.put(oldPath, newPath);
            } else {
                newPath = map.get(oldPath);
            }
            // String.replace swaps every occurrence of the address at once, so a later match of
            // the same address has nothing left to replace.
            strSource = strSource.replace(matcher.group(1), newPath);
        }
        // 将转化后的字符串，放入返回Map中
        resultMap.put("html", strSource);
        // The map is empty when nothing matched, in which case the caller's download loop does
        // nothing.
        resultMap.put("map", map);
        return resultMap;
    }


    /**
     * Saves each paperPartList entry when code is "1", without deleting existing parts first. Only
     * JSONException is caught and logged; any other exception ends the transaction uncommitted in
     * finally and propagates. Nothing is returned, so callers can't tell a rollback from success.
     */
    public static void parsePaperParts(String result) {
        try {
            DatabaseUtil.getInstance().beginTransaction();
            JSONObject paperJsonObject = new JSONObject(result);
            String paperCode = paperJsonObject.optString("code");
            if ("1".equals(paperCode)) {
                List<PaperPart> paperParts = new ArrayList<>();
                // getJSONArray throws JSONException when the list is absent, which is caught below
                // and rolls the transaction back.
                JSONArray paperPartInfoList = paperJsonObject.getJSONArray("paperPartList");
                if (paperPartInfoList != null && paperPartInfoList.length() > 0) {
                    for (int j = 0; j < paperPartInfoList.length(); j++) {
                        JSONObject paperPartInfo = paperPartInfoList.getJSONObject(j);
                        PaperPart paperPart = new PaperPart();
                        paperPart.setCreateTime(paperPartInfo.getString("createTime"));
                        paperPart.setCreator(paperPartInfo.getString("creator"));
                        paperPart.setPaperId(paperPartInfo.getString("paperID"));
                        paperPart.setPartId(paperPartInfo.getString("partID"));
                        paperPart.setPartName(paperPartInfo.getString("partName"));
                        paperPart.setQuesViewType(paperPartInfo.getString("quesViewType"));
                        paperPart.setRandomNum(paperPartInfo.getString("randomNum"));
                        paperPart.setSequence(paperPartInfo.getString("sequence"));
                        ExamDbWriter.savePaperPart(paperPart);
                    }
                }
            }
            DatabaseUtil.getInstance().setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.getInstance().endTransaction();
        }
    }

}
