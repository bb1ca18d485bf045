/*
 * Database request that loads one question by the questionID and userID request parameters and
 * delivers it to the listener as a single-element list, cast to the result type S.
 */
package com.obdera.chinaacc.pad.faqNew.request.db;

import com.obdera.chinaacc.pad.faqNew.service.FaqInfoDao;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.db.DbRequest;

import java.util.ArrayList;
import java.util.List;

public class QuestionQuery<S> extends DbRequest<S> {

	public QuestionQuery(RequestType requestType) {
		super(requestType);
	}

	@Override
	public void execute(BuilderStep<S> builderStep) {
		String questionId = baseType.getParams().get("questionID");
		String userId = baseType.getParams().get("userID");
		List<S> result = new ArrayList<S>();
		result.add((S) FaqInfoDao.loadQuestion(questionId, userId));
		listener.onSuccess(result);
	}

}
