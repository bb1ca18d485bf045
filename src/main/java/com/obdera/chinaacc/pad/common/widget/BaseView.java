/*
 * Builds a view from the layout id named by a ViewLayout annotation on the concrete subclass. It
 * then uses reflection to fill each ViewId-marked field with the view found by that id inside the
 * new view. createView runs these steps in order. When attachToActivity returns true, it also sets
 * the view as the content of the context, which must then be an Activity. Subclasses may use
 * injected fields only after calling createView. The last context passed is kept in a static that
 * all instances share.
 */
package com.obdera.chinaacc.pad.common.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obdera.chinaacc.pad.app.dialog.ViewId;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * View基类，对View进行包装
 */

public abstract class BaseView {

	private View view;
	protected static Context sContext;

	/**
	 * 根据类上的注解填充layout
	 */
	private void inflateLayout(Context context) {
		// Only annotations declared on the runtime class itself are read. Without a ViewLayout
		// there, view stays null and createView returns null.
		Annotation annotations[] = getClass().getDeclaredAnnotations();
		if (annotations == null || annotations.length <= 0) {
			return;
		}
		for (Annotation annotation : annotations) {
			if (annotation.annotationType() == ViewLayout.class) {
				view = View.inflate(context, ((ViewLayout) annotation).layout(),
						null);
				break;
			}
		}
	}

	/**
	 * 创建一个View
	 */
	public View createView(Context context) {
		sContext = context;
		inflateLayout(context);
		if (view != null) {
			injectViews(view);

			// 是否将布局放置在activity中
			if (attachToActivity()) {
				((Activity) context).setContentView(view);
			}
		}
		return view;
	}

	public void injectViews(View view) {
		injectFields(BaseView.this, view, ViewFinder.VIEW);

	}

	protected abstract boolean attachToActivity();

	public void injectFields(Object handler, Object finder_view,
			ViewFinder finder) {
		if (handler == null) {
			return;
		}
		// Only fields declared on the handler's own class are scanned. An id that is not found
		// sets its field to null.
		Field[] fields = handler.getClass().getDeclaredFields();
		if (fields == null || fields.length <= 0) {
			return;
		}
		for (Field field : fields) {
			if (field.isAnnotationPresent(ViewId.class)) {
				ViewId view = field.getAnnotation(ViewId.class);
				int resid = view.viewId();
				try {
					field.setAccessible(true);
					field.set(handler, finder.findView(finder_view, resid));
				} catch (IllegalArgumentException e) {
					// Reflection failures, such as a field type that cannot hold the found view,
					// become unchecked exceptions that name the id.
					throw new RuntimeException(
							"IllegalArgumentException, View for id=" + resid, e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(
							"IllegalAccessException, View for id=" + resid, e);
				}
			}
		}
	}

	/**
	 * Chooses where an id is resolved: inside an inflated view or in an activity's content.
	 */
	public enum ViewFinder {
		VIEW {
			public View findView(Object object, int id) {
				return ((View) object).findViewById(id);
			}
		},
		ACTIVITY {
			public View findView(Object object, int id) {
				return ((Activity) object).findViewById(id);
			}
		};

		public abstract View findView(Object object, int id);
	}
}
