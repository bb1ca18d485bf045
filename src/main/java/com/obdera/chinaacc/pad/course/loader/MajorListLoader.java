/*
 * Builder declared on the raw BaseBuilder type that hands out a CoursePageLoader, built from the
 * inherited config and this builder, as its provider and a BuilderOrder built with 0 as its order.
 */
package com.obdera.chinaacc.pad.course.loader;

import com.obdera.chinaacc.pad.course.net.loader.CoursePageLoader;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderOrder;
import com.obdera.framework.provider.DataProvider;

public class MajorListLoader extends BaseBuilder {

	public MajorListLoader(RequestType type, BuilderCallback callback) {
		super(type, callback);
	}

	@Override
	public DataProvider createProvider() {
		return new CoursePageLoader(this.config, this);
	}

	@Override
	public BuilderOrder createOrder() {
		return new BuilderOrder(0);
	}

}
