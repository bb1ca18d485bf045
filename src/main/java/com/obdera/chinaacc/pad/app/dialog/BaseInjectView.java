/*
 * Inflates the layout named by a subclass's LayoutId annotation, then fills the subclass's ViewId
 * fields with matching child views by reflection. A subclass constructor calls createView, which
 * inflates into rootView, injects the fields, and can set rootView as the activity's content view.
 * Only after that are the annotated fields and context usable. The hide, show and setText helpers
 * then act on those views.
 */
package com.obdera.chinaacc.pad.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * view视图注入抽象类
 */
public abstract class BaseInjectView {

	/**
	 * Null until createView inflates a layout, and it stays null when the class carries no
	 * LayoutId.
	 */
	protected View rootView;

	protected Context context;

	public BaseInjectView(Context context) {
	}

	/**
	 * 获取父View
	 */
	public View getRootView() {
		return rootView;
	}

	/**
	 * 创建view视图
	 */
	public View createView(Context context) {
		// Context is assigned only here, so subclasses can read this.context only after this call.
		this.context = context;
		// 加载layout
		inflateLayout(this.context);
		// view对象注入
		if (rootView != null) {
			injectViews(rootView);
			// When this returns true, context must be an Activity, or the cast below fails.
			if (shouldSetContentView()) {
				((Activity) this.context).setContentView(rootView);
			}
		}
		return rootView;
	}

	/**
	 * 加载录入Layout
	 */
	private void inflateLayout(Context context) {
		// 查找类中所有的注解
		Annotation[] annotations = getClass().getDeclaredAnnotations();
		// Only annotations declared on the runtime class itself are seen, and the first LayoutId
		// found is used.
		if (annotations != null && annotations.length > 0) {
			for (Annotation annotation : annotations) {
				if (annotation.annotationType() == LayoutId.class) {
					// 获得布局id
					LayoutId layout = (LayoutId) annotation;
					rootView = View.inflate(context, layout.layoutId(), null);
					break;
				}
			}
		}
	}

	/**
	 * 注入view对象
	 */
	private void injectViews(View view) {
		injectFields(this, view, FindMode.VIEW);
	}

	/**
	 * 注入view
	 * 
	 * @param fieldInstance
	 *            需要注入的对象
	 * @param viewParent
	 *            view的parent
	 * @param findMode
	 *            view获取的模式，有activity和view可以选择
	 */
	private void injectFields(Object fieldInstance, Object viewParent,
			FindMode findMode) {
		if (fieldInstance == null) {
			return;
		}
		// getDeclaredFields covers only the runtime class, so ViewId fields declared in a parent
		// class are not filled. An id that is not found leaves the field null.
		Field[] fields = fieldInstance.getClass().getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				boolean annotationPresent = field
						.isAnnotationPresent(ViewId.class);
				if (annotationPresent) {
					ViewId viewId = field.getAnnotation(ViewId.class);
					try {
						field.setAccessible(true);
						field.set(fieldInstance,
								findMode.findView(viewParent, viewId.viewId()));
					} catch (IllegalArgumentException e) {
						// A field whose type cannot hold the found view fails here, and the error
						// is rethrown unchecked with the id for tracing.
						throw new RuntimeException(
								"IllegalArgumentException, View for id="
										+ viewId.viewId(), e);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(
								"IllegalAccessException, View for id="
										+ viewId.viewId(), e);
					}
				}
			}
		}
	}

	/**
	 * 查找view的两种方式
	 */
	public static enum FindMode {
		VIEW {
			@Override
			public View findView(Object parent, int id) {
				return ((View) parent).findViewById(id);
			}
		},

		ACTIVITY {
			@Override
			public View findView(Object parent, int id) {
				return ((Activity) parent).findViewById(id);
			}
		};

		public abstract View findView(Object parent, int id);
	}

	public void onViewReady() {
	}

	/**
	 * 是否需要调用setContentView() 如果数true则调用，false则不调用(适应于需要子View作为根布局的场景)
	 * 
	 * @return true则调用，false则不调用
	 */
	protected abstract boolean shouldSetContentView();

	/**
	 * 隐藏view
	 */
	public void hide(View... views) {
		setViewsVisibility(View.GONE, views);
	}

	/**
	 * 显示view
	 */
	public void show(View... views) {
		setViewsVisibility(View.VISIBLE, views);
	}

	/**
	 * 设置view的显示或隐藏
	 */
	private void setViewsVisibility(int visibility, View... views) {
		// A null or empty array does nothing; a null element inside it would throw.
		if (views != null && views.length > 0) {
			for (View view : views) {
				view.setVisibility(visibility);
			}
		}
	}

	/**
	 * 给TextView设置文本
	 */
	public void setText(TextView view, CharSequence text) {
		view.setText(text);
	}
}
