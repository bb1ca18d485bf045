/*
 * Parses the current user's question list from the "myQueList" array into Faq objects, attaching
 * an Answer only when isAnswer is "1". Each parsed question is saved through FaqQuestionDao under
 * UserSession.getUid() before it is added to the result. Because questions are saved one by one,
 * an exception midway leaves earlier entries stored and returned while the rest are dropped. A
 * missing myQueList returns null rather than an empty list, so callers must handle both.
 */
package com.obdera.chinaacc.pad.faqNew.parser;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.faqNew.model.Answer;
import com.obdera.chinaacc.pad.faqNew.model.Faq;
import com.obdera.chinaacc.pad.faqNew.service.FaqQuestionDao;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.volley.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的提问列表解析器<br>
 */
public class MyQuestionListParser<S> extends BaseParser<S> {
    @Override
    public List<S> parse(BuilderStep<S> step, String result) {
        List<S> list = new ArrayList<S>();
        Faq question;
        try {
            JSONObject Jobject = new JSONObject(result); // 获得当前节点
            JSONArray jArray = Jobject.optJSONArray("myQueList");
            // The exception path returns the list built so far, but this path returns null.
            if (jArray == null)
                return null;
            for (int i = 0; i < jArray.length(); i++) {
                question = new Faq();
                JSONObject tempObject = jArray.optJSONObject(i);
                question.setIsAnswer(tempObject.optString("isAnswer"));// 是否被回答
                question.setFaqID(tempObject.optInt("faqID"));// 唯一（问题）ID
                question.setBoardID(tempObject.optInt("boardID"));// 问题所属版块
                // getString throws when title, createTime, content, topicID, boardName, questionID
                // or questionContext is absent, and that ends the whole loop. The opt calls
                // instead fall back to an empty string or 0.
                question.setFaqTitle(tempObject.getString("title"));// 问题标题
                question.setCreateTime(tempObject.getString("createTime"));// 提问时间
                question.setMajorID(tempObject.optInt("majorID"));// 所属专业
                question.setFaqContent(tempObject.getString("content"));// 提问内容
                question.setTopicID(tempObject.getString("topicID"));
                question.setCategoryID(tempObject.optInt("categoryID"));
                question.setQuestionFlag(tempObject.optString("questionFlag"));//是否可以追问（1可追问，0不可追问)
                question.setBoardName(tempObject.getString("boardName"));//版块名称
                question.setQuestionID(tempObject.getString("questionID"));//提问内容id
                question.setQuestionContext(tempObject.getString("questionContext"));//提问内容
                // Every question read from this response gets submit status 1.
                question.setSubmitStatus(1);
                if ("1".equals(question.getIsAnswer())) {
                    Answer attachment = new Answer();
                    attachment.setFaqID(tempObject.optString("faqID"));//faqid
                    attachment.setCreateTime(tempObject.optString("answerTime"));//回答时间
                    attachment.setAnswerContent(tempObject.optString("answer"));//回答内容
                    // The answerer's name is stored in the answer's teacher id field.
                    attachment.setTeacherID(tempObject.optString("answererName"));
                    question.setAnswer(attachment);
                } else {
                    question.setAnswer(null);
                }
                // An absent source key makes getString throw, which ends the loop. The literal
                // text "null" is stored as an empty string.
                if (tempObject.getString("source")==null) {
                    question.setSource("");// 回答者职称
                } else {
                    if (tempObject.getString("source").equals("null")) {
                        question.setSource("");// 回答者职称
                    } else {
                        question.setSource(tempObject.getString("source"));// 回答者职称
                    }
                }
                if (tempObject.getString("answererName")==null) {
                    question.setTeacherName("");// 回答者姓名
                } else {
					if (tempObject.getString("answererName").equals("null")) {
						question.setTeacherName("");// 回答者姓名
					} else {
						question.setTeacherName(tempObject.getString("answererName"));// 回答者姓名
					}
                }
                // Saving happens before the add, so this question stays stored even if a later
                // entry fails.
                FaqQuestionDao.saveQuestion(question, UserSession.getUid());
                list.add((S) question);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }
}
