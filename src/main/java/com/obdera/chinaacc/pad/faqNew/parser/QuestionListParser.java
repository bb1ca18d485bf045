/*
 * Parses a question list from the "queList" array into Faq objects. Each one carries an Answer
 * built from the same entry whether or not isAnswer is set. Every answer is saved through
 * FaqAnswerDao, and every question through FaqQuestionDao under the uid taken from that entry. A
 * missing queList returns null, while an exception stops the loop and returns the questions parsed
 * so far.
 */
package com.obdera.chinaacc.pad.faqNew.parser;

import com.obdera.chinaacc.pad.faqNew.model.Answer;
import com.obdera.chinaacc.pad.faqNew.model.Faq;
import com.obdera.chinaacc.pad.faqNew.service.FaqAnswerDao;
import com.obdera.chinaacc.pad.faqNew.service.FaqQuestionDao;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.volley.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题列表解析器<br>
 */
public class QuestionListParser<S> extends BaseParser<S> {

    @Override
    public List<S> parse(BuilderStep<S> step, String result) {
        List<S> list = new ArrayList<S>();
        Faq question;
        Answer answer;
        try {
            JSONObject Jobject = new JSONObject(result); // 获得当前节点
            JSONArray jArray = Jobject.optJSONArray("queList");
            if (jArray == null)
                return null;
            // 开始一个一个遍历节点，将一个节点中的一个问题的完整信息组成一个question
            for (int i = 0; i < jArray.length(); i++) {
                question = new Faq();
                answer = new Answer();
                JSONObject tempObject = jArray.optJSONObject(i);
                question.setIsAnswer(tempObject.optString("isAnswer"));// 是否被回答
                question.setFaqID(tempObject.optInt("faqID"));// 唯一ID
                question.setBoardID(tempObject.optInt("boardID"));// 问题所属对象
                // title, createTime, content and topicID use getString, so an entry lacking any of
                // them throws and ends the loop.
                question.setFaqTitle(tempObject.getString("title"));// 问题标题
                question.setCreateTime(tempObject.getString("createTime"));// 提问时间
                question.setMajorID(tempObject.optInt("majorID"));// 所属专业
                question.setFaqContent(tempObject.getString("content"));// 提问内容
                question.setTopicID(tempObject.getString("topicID"));
                question.setCategoryID(tempObject.optInt("categoryID"));
                question.setUid(tempObject.optInt("uid"));// 用户登录系统的ID
                question.setEssential(tempObject.optString("essential"));
                answer.setAnswerContent(tempObject.optString("answer"));
                answer.setCreateTime(tempObject.optString("answerTime"));// 回答时间
                answer.setTeacherID(tempObject.optString("answererName"));
                // The answer's faq id is the int faqID as text, so a missing faqID gives "0".
                answer.setFaqID(question.getFaqID() + "");
                question.setAnswer(answer);
                // The answer is saved before source and answererName are read. An entry missing
                // either key leaves its answer stored but its question unsaved and unreturned.
                FaqAnswerDao.saveAnswer(answer);
                if (tempObject.getString("source").equals("null")) {
                    question.setSource("");// 回答者职称
                } else {
                    question.setSource(tempObject.getString("source"));// 回答者职称
                }
                if (tempObject.getString("answererName").equals("null")) {
                    question.setTeacherName("");// 回答者姓名
                } else {
                    question.setTeacherName(tempObject.getString("answererName"));// 回答者姓名
                }
                // The uid comes from the entry itself, so uid 42 saves under "42" and a missing
                // uid saves under "0".
                FaqQuestionDao.saveQuestion(question, question.getUid() + "");
                list.add((S) question);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }
}
