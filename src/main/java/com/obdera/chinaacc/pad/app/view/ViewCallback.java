/*
 * Generic callback a view implements so other code can push text or a model of type T into it and
 * ask it to redraw.
 */
package com.obdera.chinaacc.pad.app.view;

/**
 * view回调函数
 */

public interface ViewCallback<T> {
	public void setText(String string);

	public void setData(T model);

	public void refresh();
}
