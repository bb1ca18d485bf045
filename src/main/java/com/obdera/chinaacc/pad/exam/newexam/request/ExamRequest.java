/*
 * Builds exam requests on the framework builder, supplying a QuestionTask as the data provider and
 * an order created with 0. The QuestionTask is given the builder's config, the builder itself and
 * its timeout.
 */
package com.obdera.chinaacc.pad.exam.newexam.request;

import com.obdera.chinaacc.pad.exam.newexam.task.QuestionTask;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderOrder;
import com.obdera.framework.provider.DataProvider;

public class ExamRequest<S> extends BaseBuilder<S> {
	public ExamRequest(RequestType type, BuilderCallback<S> callback) {
		super(type, callback);
	}

	public ExamRequest(RequestType type, BuilderCallback<S> callback,
			int timeout) {
		super(type, callback, timeout);
	}

	@Override
	public DataProvider<S> createProvider() {
		return new QuestionTask<S>(config, this, timeout);
	}

	@Override
	public BuilderOrder<S> createOrder() {
		return new BuilderOrder<S>(0);
	}

}
