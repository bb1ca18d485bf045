package com.obdera.baseui.picture;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obdera.baseui.picture.imagewidget.PhotoView;
import com.obdera.baseui.picture.imagewidget.PhotoViewHelper;
import com.obdera.baseui.picture.imagewidget.model.PreviewConfig;

/**
 * 全屏图片窗口：显示 PreviewConfig 中当前一张本地图片，点击关闭
 */
public class PictureWindow extends PopupWindow {
	public PictureWindow(Context context, PreviewConfig config) {
		super(new PhotoView(context), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		PhotoView photoView = (PhotoView) getContentView();
		if (config.list != null && config.currentItem < config.list.size()) {
			photoView.setImageBitmap(BitmapFactory.decodeFile(config.list.get(config.currentItem)));
		}
		photoView.setOnViewTapListener(new PhotoViewHelper.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				dismiss();
			}
		});
	}
}
