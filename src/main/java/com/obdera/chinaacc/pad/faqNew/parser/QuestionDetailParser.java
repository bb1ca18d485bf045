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

    /**
     * Only code "1" produces an item. Any other code, or a JSON error, returns an empty list.
     */
    @Override
    public List<S> parse(BuilderStep<S> step, String result) {
        List<S> list = new ArrayList<S>();
        try {
            JSONObject jsStatus = new JSONObject(result); // 获得当前节点
            String code = jsStatus.optString("code");
            Logger.info("faqInfoNew", code);
            if ("1".equals(code)) {
                QuestionItem question = new QuestionItem();
                // An empty or missing biQuestionContent leaves the creator empty. Otherwise it
                // must be an object, and its content is used.
                if (jsStatus.optString("biQuestionContent").equals("")) {
                    question.setCreator("");
                } else {
                    question.setCreator(jsStatus.getJSONObject("biQuestionContent").optString("content"));
                }

                JSONObject tempObject = jsStatus.getJSONObject("questionDetail");
                question.setCreatedAt(tempObject.optString("content"));
                question.setCategory(tempObject.optString("quesTypeID"));
                question.setTitle(tempObject.optString("parentId"));
                question.setAudioUrl(tempObject.optString("correctRate"));
                question.setExpires(tempObject.optString("quesViewType"));
                question.setPageUrl(tempObject.optString("questionID"));
                question.setThumbnail(tempObject.optString("score"));
                question.setUpdatedAt(tempObject.optString("answer"));
                question.setImageUrl(tempObject.optString("viewTypeName"));
                question.setBody(tempObject.optString("analysis"));
                question.setVideoUrl(tempObject.optString("questionIDCnt"));
                JSONArray tempArray = jsStatus.optJSONArray("qzOptionList");
                List<OptionItem> optionList = new ArrayList<OptionItem>();
                if (tempArray.length() > 0) {
                    for (int j = 0; j < tempArray.length(); j++) {
                        OptionItem item = new OptionItem();
                        tempObject = tempArray.getJSONObject(j);
                        item.setAuthor(tempObject.optString("quesOption"));
                        item.setTimestamp(tempObject.optString("quesValue"));
                        item.setText(tempObject.optString("questionID"));
                        item.setLikes(tempObject.optInt("sequence"));
                        // 选项与答案一致时标记为正确选项
                        if (question.getUpdatedAt().equals(item.getAuthor())) {
                            item.setLiked(true);
                        }
                        // Each option is saved as it is parsed. The question itself is saved only
                        // after all its options, under the session uid.
                        FaqInfoDao.saveOption(item);
                        optionList.add(item);
                    }
                }
                question.setComments(optionList);
                list.add((S) question);
                FaqInfoDao.saveQuestion(question, UserSession.getUid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
