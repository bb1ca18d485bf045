/*
 * Builder typed for EduCourse that supplies a CourseExtraLoader, built from the inherited config
 * and this builder, as its provider. The callback, provider and order are used as raw types, and
 * the order is built with 0.
 */
package com.obdera.chinaacc.pad.course.loader;

import com.obdera.chinaacc.pad.app.entity.EduCourse;
import com.obdera.chinaacc.pad.course.net.loader.CourseExtraLoader;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderOrder;
import com.obdera.framework.provider.DataProvider;

public class MajorRequest extends BaseBuilder<EduCourse> {

	public MajorRequest(RequestType type, BuilderCallback callback) {
		super(type, callback);
	}

	@Override
	public DataProvider createProvider() {
		return new CourseExtraLoader(this.config, this);
	}

	@Override
	public BuilderOrder createOrder() {
		return new BuilderOrder(0);
	}

}
