/*
 * Request builder whose data provider is a MyQuestionListTask, made from the inherited config and
 * this builder, and whose order is a BuilderOrder constructed with 0.
 */
package com.obdera.chinaacc.pad.faqNew.task;

import com.obdera.chinaacc.pad.faqNew.request2.MyQuestionListTask;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderOrder;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.provider.DataProvider;

public class CategoryRequest<S> extends BaseBuilder<S> {

	public CategoryRequest(RequestType type, BuilderCallback<S> callback) {
		super(type, callback);
	}

	/**
	 * A new provider instance is made on each call.
	 */
	@Override
	public DataProvider<S> createProvider() {
		return new MyQuestionListTask<S>(config, this);
	}

	@Override
	public BuilderOrder<S> createOrder() {
		return new BuilderOrder<S>(0);
	}
}
