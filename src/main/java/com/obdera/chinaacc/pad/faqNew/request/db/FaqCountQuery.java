/*
 * Database request that loads the user's questions for a paging window. It reads firstNumber and
 * countNumber from the request parameters and passes the list to the listener on the calling
 * thread.
 */
package com.obdera.chinaacc.pad.faqNew.request.db;

import com.obdera.chinaacc.pad.faqNew.service.FaqQuestionDao;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.db.DbRequest;

import java.util.List;

public class FaqCountQuery<S> extends DbRequest<S> {

	public FaqCountQuery(RequestType requestType) {
		super(requestType);
	}

	@Override
	public void execute(BuilderStep<S> builderStep) {
		List result = FaqQuestionDao.loadUserQuestions(
				baseType.getParams().get("firstNumber"), baseType.getParams()
						.get("countNumber"));
		listener.onSuccess(result);
	}

}
