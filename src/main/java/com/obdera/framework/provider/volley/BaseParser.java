/*
 * Turns a raw response string into a list of S items. DataProvider sets the request type first and
 * passes the bundle being filled.
 */
package com.obdera.framework.provider.volley;

import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BuilderStep;

import java.util.List;

public abstract class BaseParser<S> {

	protected RequestType baseType;

	public void setBaseType(RequestType baseType) {
		this.baseType = baseType;
	}

	public abstract List<S> parse(BuilderStep<S> dataBundle, String result);

}
