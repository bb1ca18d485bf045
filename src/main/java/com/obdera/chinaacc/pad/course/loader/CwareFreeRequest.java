/*
 * Builder for CourseGroup results that supplies a CourseNoteLoader as its data provider and a
 * BuilderOrder built with 0 as its order.
 */
package com.obdera.chinaacc.pad.course.loader;

import com.obdera.chinaacc.pad.app.entity.CourseGroup;
import com.obdera.chinaacc.pad.course.net.loader.CourseNoteLoader;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderOrder;
import com.obdera.framework.provider.DataProvider;

public class CwareFreeRequest extends BaseBuilder<CourseGroup> {

	public CwareFreeRequest(RequestType type, BuilderCallback<CourseGroup> callback) {
		super(type, callback);
	}

	@Override
	public DataProvider<CourseGroup> createProvider() {
		// Each call builds a new loader from the inherited config and this builder; nothing is
		// cached here.
		return new CourseNoteLoader(this.config, this);
	}

	@Override
	public BuilderOrder<CourseGroup> createOrder() {
		return new BuilderOrder<CourseGroup>(0);
	}

}
