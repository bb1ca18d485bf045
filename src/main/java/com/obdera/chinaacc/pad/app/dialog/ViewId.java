/*
 * Marks a field that BaseInjectView's reflection fills with the view whose id is viewId. RUNTIME
 * retention makes that lookup possible.
 */
package com.obdera.chinaacc.pad.app.dialog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 给View添加了一个Annotation，用于在变量上面标识对应的View ID
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface ViewId {
	int viewId();
}
