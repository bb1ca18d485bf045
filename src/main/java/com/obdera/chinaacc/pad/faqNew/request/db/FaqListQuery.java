/*
 * Database request that loads a page of questions through FaqQuestionDao.loadQuestions, using the
 * firstNumber and countNumber request parameters, and hands the list to the listener
 * synchronously.
 */
package com.obdera.chinaacc.pad.faqNew.request.db;

import com.obdera.chinaacc.pad.faqNew.service.FaqQuestionDao;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.db.DbRequest;

import java.util.List;

public class FaqListQuery<S> extends DbRequest<S> {

	public FaqListQuery(RequestType requestType) {
		super(requestType);
	}

	@Override
	public void execute(BuilderStep<S> builderStep) {
		List result = FaqQuestionDao.loadQuestions(
				baseType.getParams().get("firstNumber"), baseType.getParams()
						.get("countNumber"));
		listener.onSuccess(result);
	}

}
