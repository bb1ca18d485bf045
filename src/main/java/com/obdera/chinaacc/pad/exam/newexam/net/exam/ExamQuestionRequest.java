/*
 * Routes one response string to a parsing helper chosen by the request type in baseType, then
 * reports the outcome on the builder step. Status-style requests set a boolean flag, while
 * fetch-style requests produce a list. The step is marked successful when that flag is true or the
 * list holds at least one element. The outcome is logged with the request URL and name, and the
 * list is returned to the caller.
 */
package com.obdera.chinaacc.pad.exam.newexam.net.exam;

import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.chinaacc.pad.exam.newexam.util.ExamJsonParser;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.log.Logger;

import java.util.List;

/**
 * Parses exam API responses according to the request type and reports
 * success or failure to the builder step.
 */
public class ExamQuestionRequest <S> extends BaseParser<S> {

    /**
     * A single parser instance is created per request object and is reused by every call to parse
     * on it.
     */
    private ExamResponseParser questionStore = new ExamResponseParser<>();

    @Override
    public List<S> parse(BuilderStep<S> step, String response) {
        // Raw List so each branch can return whatever element type its helper yields; it stays
        // null for the flag-only branches, so those return null even when they succeed.
        List list = null;
        // Starts false so any branch that sets neither value, such as default or GET_PAPER_PARTS,
        // ends as a failure.
        boolean isFlag = false;
        // The cast assumes baseType is always an ExamApiType; any other type throws
        // ClassCastException before parsing starts.
        switch ((ExamApiType) baseType) {
            case SAVE_FAV_QUESTIONS:
                isFlag = questionStore.isCodeOneOrTwo(response);
                break;
            //  收藏标记试题
            case SAVE_BATCH_FAVQUESTIONS:
                isFlag = questionStore.hasValidStringCode(response);
                break;
            case SAVE_ERROR_QUESTIONS:
                isFlag = questionStore.isCodeOneOrTwoAlt(response);
                break;
            //  修改标记错题
            case UPDATE_ERROR_QUESTION:
                isFlag = questionStore.isCodeOneInt(response);
                break;
            //  提交点测估分
            case SAVE_POINTTEXT_QZ_RESULT:
                isFlag = questionStore.isCodeOne(response);
                break;
            //  删除收藏的试题
            case DELETE_FAV_QUESTIONS:
                isFlag = questionStore.hasValidStringCodeAlt(response);
                break;
            //  获取收藏列表
            case GET_MY_FAVORITE:
                // Favorites and error questions share one parser and are told apart only by the
                // "0" or "1" argument.
                list = questionStore.parsePointStats(response, "0");
                break;
            //  获取错题列表
            case GET_MY_ERROR_QUESTIONS:
                list = questionStore.parsePointStats(response, "1");
                break;
            // 获取点测做题记录
            case GET_QUESTION_BY_POINTID:
                // These three request types share one parser, which receives baseType to tell
                // them apart.
                list = questionStore.parseErrorQuestions(response, baseType);
                break;
            case GET_MYERRORQUES_BY_POINT:
                list = questionStore.parseErrorQuestions(response, baseType);
                break;
            case GET_QUESTION_BY_EDUSUBJECTID:
                list = questionStore.parseErrorQuestions(response, baseType);
                break;
            case REMOVE_ERROR_QUESTIONS:
                isFlag = questionStore.hasValidStringCodeSecond(response);
                break;
            //  试卷的出题接口
            case GET_PAPER_PARTS:
                // Nothing is parsed here, so this type always leaves the list null and the flag
                // false and is logged as failed.
                break;
            case GET_USER_PAPER_QUESTION_INFOS:
                isFlag = questionStore.saveQuestionResults(response, baseType);
                break;
            case GET_USER_PAPER_QUESTION_INFO:
                list = questionStore.parseScoreSummary(response);
                break;
            case GET_USER_PAPER_SCORE:
                list = questionStore.parseRecordList(response);
                break;

            case CENTER:
                list = questionStore.parseCenterList(response);
                break;
            case PAPERPART:
                list = questionStore.parsePartList(response);
                break;
            case PAPER:
                list = questionStore.parsePaperList(response, baseType);
                break;
            case PAPERQUESTIONALLINFOS:
                // This branch uses the static ExamJsonParser helper instead of the shared
                // questionStore instance.
                isFlag = ExamJsonParser.parseQuestionJson(response);
                break;
            case SYNPAPERSCOREBATCH:
                questionStore.saveAnswerScores(response);
                // The flag is set after the save call regardless of its outcome, so this type
                // counts as success whenever saveAnswerScores returns without throwing.
                isFlag = true;
                break;
            // 点测、章节测获取试题数据
            case GET_QUESTION_BY_POINTTESTID:
                list = questionStore.parseQuestionList(response);
                break;
            case PAPER_SUBMIT:
                list = questionStore.parseSubmitTimes(response);
                break;
            default:
                break;
        }
        // Either path counts: for example, a list of 3 items with isFlag false succeeds, while an
        // empty list with isFlag false fails.
        if ((list != null && list.size() > 0) || isFlag) {
            step.setFlag(true);
            Logger.info(ExamQuestionRequest.class.getSimpleName(), "请求：" +
                    baseType.getUrl() + ", Name: " + baseType.name() + ", 结果：成功");
        } else {
            step.setFlag(false);
            Logger.info(ExamQuestionRequest.class.getSimpleName(), "请求：" +
                    baseType.getUrl() + ", Name: " + baseType.name() + ", 结果：失败");
        }
        // Callers of flag-only types should read the step's flag, because the returned value is
        // null for them.
        return list;
    }
}
