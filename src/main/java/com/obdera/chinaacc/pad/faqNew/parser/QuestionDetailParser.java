/*
 * Parses one question's detail response into a QuestionItem with its options, but only when "code"
 * is "1". Any other code yields an empty list. Each option is saved through FaqInfoDao as it is
 * read, and the question itself is saved under UserSession.getUid() after it is added to the
 * result. The returned list holds at most one item.
 */
package com.obdera.chinaacc.pad.faqNew.parser;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.faqNew.model.OptionItem;
import com.obdera.chinaacc.pad.faqNew.model.QuestionItem;
import com.obdera.chinaacc.pad.faqNew.service.FaqInfoDao;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题详细信息解析器<br>
 */
public class QuestionDetailParser<S> extends BaseParser<S> {

    @Override
    public List<S> parse(BuilderStep<S> step, String result) {
        List<S> list = new ArrayList<S>();
        try {
            JSONObject jsStatus = new JSONObject(result); // 获得当前节点
            String code = jsStatus.optString("code");
            Logger.info("faqInfoNew", code);
            if ("1".equals(code)) {
                QuestionItem question = new QuestionItem();
                // optString gives "" for an absent key, so a missing biQuestionContent takes this
                // branch. Any other value must be a JSON object, or getJSONObject throws and an
                // empty list is returned.
                if (jsStatus.optString("biQuestionContent").equals("")) {
                    question.setBiQuestionContent("");
                } else {
                    question.setBiQuestionContent(jsStatus.getJSONObject("biQuestionContent").optString("content"));
                }

                // questionDetail is required. Without it, the exception path returns an empty list
                // and nothing is saved.
                JSONObject tempObject = jsStatus.getJSONObject("questionDetail");
                question.setContent(tempObject.optString("content"));
                question.setQuesTypeID(tempObject.optString("quesTypeID"));
                question.setParentId(tempObject.optString("parentId"));
                question.setCorrectRate(tempObject.optString("correctRate"));
                question.setQuesViewType(tempObject.optString("quesViewType"));
                question.setQuestionID(tempObject.optString("questionID"));
                question.setScore(tempObject.optString("score"));
                question.setAnswer(tempObject.optString("answer"));
                question.setViewTypeName(tempObject.optString("viewTypeName"));
                question.setAnalysis(tempObject.optString("analysis"));
                question.setQuestionIDCnt(tempObject.optString("questionIDCnt"));
                JSONArray tempArray = jsStatus.optJSONArray("qzOptionList");
                List<OptionItem> optionList = new ArrayList<OptionItem>();
                if (tempArray != null && tempArray.length() > 0) {
                    for (int j = 0; j < tempArray.length(); j++) {
                        OptionItem item = new OptionItem();
                        // tempObject is reused for each option. The question's fields were already
                        // copied out above, so overwriting it does not affect them.
                        tempObject = tempArray.getJSONObject(j);
                        item.setQuesOption(tempObject.optString("quesOption"));
                        item.setQuesValue(tempObject.optString("quesValue"));
                        item.setQuestionID(tempObject.optString("questionID"));
                        item.setSequence(tempObject.optInt("sequence"));
                        // 选项与答案一致时标记为正确选项
                        if (question.getAnswer().equals(item.getQuesOption())) {
                            // Only an exact string match counts. An answer of "A" marks option
                            // "A", while an answer "AB" marks no option unless one's quesOption is
                            // exactly "AB".
                            item.setCorrect(true);
                        }
                        // Options are saved one at a time. If a later option's getJSONObject
                        // fails, earlier options stay stored while the question is neither
                        // returned nor saved.
                        FaqInfoDao.saveOption(item);
                        optionList.add(item);
                    }
                }
                question.setOptions(optionList);
                list.add((S) question);
                FaqInfoDao.saveQuestion(question, UserSession.getUid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
