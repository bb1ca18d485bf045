/*
 * Supplies the two parts this BaseBuilder of MajorCategory needs: a CourseEduRequest built from
 * the config held by the base class, with this builder passed in, as provider, and a BuilderOrder
 * constructed with 0.
 */
package com.obdera.chinaacc.pad.shopping.factory;

import com.obdera.chinaacc.pad.shopping.request.CourseEduRequest;
import com.obdera.chinaacc.pad.shopping.model.MajorCategory;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderOrder;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.basetype.RequestType;

/**
 * 选课中心展示类别BuilderFactory
 */
public class ProductLoaderFactory extends BaseBuilder<MajorCategory> {

	public ProductLoaderFactory(RequestType config,
			BuilderCallback<MajorCategory> callback) {
		super(config, callback);
	}

	@Override
	public DataProvider<MajorCategory> createProvider() {
		// A new provider is made on each call.
		return new CourseEduRequest(config, this);
	}

	@Override
	public BuilderOrder<MajorCategory> createOrder() {
		return new BuilderOrder<MajorCategory>(0);
	}
}
