package com.obdera.chinaacc.pad.exam.newexam.fetch;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamRecord;
import com.obdera.chinaacc.pad.exam.newexam.db.ExamDbReader;
import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.db.DbRequest;
import com.obdera.framework.basetype.RequestType;

import java.util.ArrayList;
import java.util.List;

/**
 * 试题加载
 */
public class QuestionDataLoader<S> extends DbRequest<S> {

	private PaperQuestionBuilder<S> builder;

	public QuestionDataLoader(RequestType type) {
		super(type);
		builder = new PaperQuestionBuilder<S>();

	}

	@Override
	public void execute(BuilderStep<S> builderStep) {
		try {
			// An empty or null result is reported as a failure message rather than as empty data, so
			// callers never receive an empty list.
			List<S> items = queryItems(builderStep);
			if (items != null && items.size() > 0) {
				listener.onSuccess(items);
			} else {
				listener.onFailure("未查到数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailure("查询异常");
		}
	}

	@SuppressWarnings("unchecked")
	private List<S> queryItems(BuilderStep<S> builderStep) {
		List<S> items = null;
		// The request type must be an ExamApiType, or this cast throws and execute reports a query
		// error.
		ExamApiType type = (ExamApiType) baseType;
		switch (type) {
		// Only PAPERQUESTIONALLINFOS, GET_USER_PAPER_QUESTION_INFO, GET_USER_PAPER_SCORE, PAPER
		// and CENTER produce items; every other type returns null.
		case PAPERPART:
			break;
		case SYNPAPERSCOREBATCH:
			break;
		case PAPERQUESTIONALLINFOS:
			// paperId must be a numeric string; a missing value fails the parse and ends in the
			// catch in execute.
			int paperId = Integer.parseInt(baseType.getParams().get(
					"paperId"));
			items = (List<S>) builder.buildPaperItems(paperId);
			break;
		case GET_USER_PAPER_QUESTION_INFO:
			String paperScoreID = baseType.getParams().get(
					"paperScoreID");
			String userID = baseType.getParams().get(
					"userID");
			ExamRecord record = ExamDbReader.queryExamRecord(paperScoreID,
					userID);
			// A missing record leaves items null, which execute reports as no data.
			if (record != null) {
				items = new ArrayList<S>();
				items.add((S) record);
			}
			break;
		case GET_USER_PAPER_QUESTION_INFOS:
			break;
		case GET_PAPER_PARTS:
			break;
		case GET_MY_FAVORITE:
			break;
		case GET_MY_ERROR_QUESTIONS:
			break;
		case GET_MYERRORQUES_BY_SITECOURSE:
			break;
		case GET_MYERRORQUES_BY_POINT:
			break;
		case GET_QUESTION_BY_SITECOURSEID:
			break;
		case GET_QUESTION_BY_POINTID:
			break;
		case GET_QUESTION_BY_EDUSUBJECTID:
			break;
		case GET_USER_PAPER_SCORE:
			try {
				int fromRow = Integer.parseInt(baseType.getParams().get(
						"fromRow"));
				int toRow = Integer.parseInt(baseType.getParams().get(
						"toRow"));
				String centerId = UserSession.getSubjectId();
				String userId = UserSession.getUid();
				items = (List<S>) ExamDbReader.queryPaperScores(userId, fromRow,
						toRow, centerId);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			break;
		case UPDATE_ERROR_QUESTION:
			break;
		case DELETE_FAV_QUESTIONS:
			break;
		case SAVE_BATCH_FAVQUESTIONS:
			break;
		case REMOVE_ERROR_QUESTIONS:
			break;
		case SAVE_ERROR_QUESTIONS:
			break;
		case SAVE_FAV_QUESTIONS:
			break;
		case SAVE_POINTTEXT_QZ_RESULT:
			break;
		case PAPER:
			String centerId2 = baseType.getParams().get("centerID");
			items = (List<S>) ExamDbReader.queryPapers(centerId2,
					UserSession.getUid());
			break;
		case CENTER:
			String eduSubjectID = baseType.getParams().get(
					"eduSubjectID");
			items = queryCenter(eduSubjectID);
			break;
		}
		return items;
	}

	@SuppressWarnings("unchecked")
	private List<S> queryCenter(String edusubjectid) {
		List<S> items;
		String userid = UserSession.getUid();
		items = (List<S>) ExamDbReader.queryCenters(edusubjectid, userid);
		return items;
	}
	

}
