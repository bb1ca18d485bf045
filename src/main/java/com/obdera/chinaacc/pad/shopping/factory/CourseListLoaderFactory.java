/*
 * Supplies the two parts this BaseBuilder of CourseItem needs: a SelectCourseRequest built from
 * the config held by the base class, with this builder passed in, as provider, and a BuilderOrder
 * constructed with 0.
 */
package com.obdera.chinaacc.pad.shopping.factory;

import com.obdera.chinaacc.pad.shopping.request.SelectCourseRequest;
import com.obdera.chinaacc.pad.shopping.model.CourseItem;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderOrder;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.basetype.RequestType;

/**
 * 已经选课程BuilderFactory
 */
public class CourseListLoaderFactory extends BaseBuilder<CourseItem> {

	public CourseListLoaderFactory(RequestType config,
			BuilderCallback<CourseItem> callback) {
		super(config, callback);
	}

	@Override
	public DataProvider<CourseItem> createProvider() {
		// A new provider is made on each call.
		return new SelectCourseRequest(config, this);
	}

	@Override
	public BuilderOrder<CourseItem> createOrder() {
		return new BuilderOrder<CourseItem>(0);
	}
}
