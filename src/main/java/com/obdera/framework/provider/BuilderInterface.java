/*
 * Callback that receives the finished BuilderStep of one request, carrying its data, success flag
 * and message.
 */
package com.obdera.framework.provider;

import com.obdera.framework.builder.BuilderStep;

public interface BuilderInterface<S> {
	
	public void onResult(BuilderStep<S> dateBundle);
}
