/*
 * Builder for CourseResource data that pairs a request type and callback with a CourseListLoader
 * as its data provider. The loader is given the builder's inherited config and the builder itself,
 * and createOrder returns a BuilderOrder built with 0.
 */
package com.obdera.chinaacc.pad.course.loader;

import com.obdera.chinaacc.pad.course.net.loader.CourseListLoader;
import com.obdera.chinaacc.pad.course.model.CourseResource;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderOrder;
import com.obdera.framework.provider.DataProvider;

public class CourseListTask extends BaseBuilder<CourseResource> {

	public CourseListTask(RequestType type, BuilderCallback callback) {
		super(type, callback);
	}

	@Override
	public DataProvider createProvider() {
		return new CourseListLoader(this.config, this);
	}

	@Override
	public BuilderOrder createOrder() {
		return new BuilderOrder(0);
	}
}
