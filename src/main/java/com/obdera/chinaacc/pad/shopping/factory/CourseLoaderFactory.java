/*
 * Supplies the two parts this BaseBuilder of CourseItem needs: a CourseListRequest built from the
 * config held by the base class, with this builder passed in, as provider, and a BuilderOrder
 * constructed with 0.
 */
package com.obdera.chinaacc.pad.shopping.factory;

import com.obdera.chinaacc.pad.shopping.request.CourseListRequest;
import com.obdera.chinaacc.pad.shopping.model.CourseItem;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderOrder;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.basetype.RequestType;

/**
 * 选课中心展示课程信息BuilderFactory
 */
public class CourseLoaderFactory extends BaseBuilder<CourseItem> {

	public CourseLoaderFactory(RequestType config,
			BuilderCallback<CourseItem> callback) {
		super(config, callback);
	}

	@Override
	public DataProvider<CourseItem> createProvider() {
		// A new provider is made on each call.
		return new CourseListRequest(config, this);
	}

	@Override
	public BuilderOrder<CourseItem> createOrder() {
		return new BuilderOrder<CourseItem>(0);
	}
}
