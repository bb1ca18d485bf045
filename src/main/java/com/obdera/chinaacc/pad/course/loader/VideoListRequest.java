/*
 * Builder for CourseCatalog results that supplies a ChapterListLoader as its provider and a
 * BuilderOrder built with 0 as its order.
 */
package com.obdera.chinaacc.pad.course.loader;

import com.obdera.chinaacc.pad.course.net.loader.ChapterListLoader;
import com.obdera.chinaacc.pad.course.model.CourseCatalog;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderOrder;
import com.obdera.framework.provider.DataProvider;

public class VideoListRequest extends BaseBuilder<CourseCatalog> {

	public VideoListRequest(RequestType type, BuilderCallback<CourseCatalog> callback) {
		super(type, callback);
	}

	@Override
	public DataProvider<CourseCatalog> createProvider() {
		// The loader receives the inherited config and this builder; a new one is created on every
		// call.
		return new ChapterListLoader(this.config, this);
	}

	@Override
	public BuilderOrder<CourseCatalog> createOrder() {
		return new BuilderOrder<CourseCatalog>(0);
	}
}
