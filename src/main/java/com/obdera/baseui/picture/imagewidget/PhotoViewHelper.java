package com.obdera.baseui.picture.imagewidget;

import android.view.View;

/**
 * PhotoView 的回调
 */
public class PhotoViewHelper {

	/**
	 * 点击图片视图
	 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
