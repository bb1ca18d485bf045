/*
 * Names the layout resource that BaseView inflates for an annotated class. Runtime retention lets
 * it be read by reflection.
 */
package com.obdera.chinaacc.pad.common.widget;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ViewLayout {
    int layout();
}
