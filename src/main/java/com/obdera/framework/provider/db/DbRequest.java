/*
 * Base for a database query bound to one RequestType. Subclasses run execute with the caller's
 * BuilderStep and report to the DbCallback set beforehand.
 */
package com.obdera.framework.provider.db;

import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BuilderStep;

public abstract class DbRequest<S> {

	protected RequestType baseType = null;

	public DbRequest(RequestType baseType) {
		this.baseType = baseType;
	}

	/**
	 * setListener must run before execute, which is the order DataProvider uses.
	 */
	protected DbCallback<S> listener;

	public void setListener(DbCallback<S> listener) {
		this.listener = listener;
	}

	public abstract void execute(BuilderStep<S> dateBundle);
}
