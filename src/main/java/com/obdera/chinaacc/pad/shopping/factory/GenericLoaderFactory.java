/*
 * Generic BaseBuilder whose provider is an XmlPaymentRequest of the same result type S, built from
 * the config held by the base class with this builder passed in, and whose order is a BuilderOrder
 * constructed with 0.
 */
package com.obdera.chinaacc.pad.shopping.factory;

import com.obdera.chinaacc.pad.shopping.request.XmlPaymentRequest;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderOrder;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.basetype.RequestType;

public class GenericLoaderFactory<S> extends BaseBuilder<S> {

	public GenericLoaderFactory(RequestType config,
			BuilderCallback<S> callback) {
		super(config, callback);
	}

	@Override
	public DataProvider<S> createProvider() {
		return new XmlPaymentRequest<S>(config, this);
	}

	@Override
	public BuilderOrder<S> createOrder() {
		return new BuilderOrder<S>(0);
	}
}
