package com.obdera.baseui.picture;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.baseui.picture.imagewidget.PhotoView;
import com.obdera.baseui.picture.imagewidget.PhotoViewHelper;
import com.obdera.baseui.picture.imagewidget.model.PreviewConfig;

/**
 * 全屏预览一张图片（本地路径或网络地址），点击关闭；limgZoom 时可缩放，showDelete 时可从列表中删除该图片
 */
public class PictureWindow extends PopupWindow {

	public PictureWindow(Context context, final PreviewConfig config) {
		super(context);
		FrameLayout root = new FrameLayout(context);
		ImageView image = config.limgZoom ? new PhotoView(context) : new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		String path = config.paths.get(config.position);
		ImageLoader.getInstance().displayImage(path.startsWith("/") ? "file://" + path : path, image);
		if (image instanceof PhotoView) {
			((PhotoView) image).setOnViewTapListener(new PhotoViewHelper.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					dismiss();
				}
			});
		} else {
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		if (config.showDelete) {
			TextView delete = new TextView(context);
			delete.setText("删除");
			delete.setTextColor(Color.WHITE);
			delete.setTextSize(18);
			delete.setPadding(24, 24, 24, 24);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					config.paths.remove(config.position);
					dismiss();
				}
			});
			root.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
		}
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		setFocusable(true);
	}
}
