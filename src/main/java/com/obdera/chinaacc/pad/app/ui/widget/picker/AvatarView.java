/*
 * Holds a circular avatar with a progress spinner centred over it, inside one RelativeLayout.
 * buildView must run first, because it creates the container, avatar and progress bar;
 * getContentView, getAvatar, showProgress, hideProgress and loadAvatar all use those fields.
 * loadAvatar checks whether the app config has an image URL for the current user. It then hands
 * the image view to AvatarLoader, or shows a fallback drawable.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.AvatarLoader;
import com.obdera.chinaacc.pad.app.view.CircleImageView;
import com.obdera.framework.view.BaseViewHolder;

/**
 * <p>
 * <strong>功能：该类用来封装头像视图的所有需要的组件</strong>
 * </p>
 * 
 * 
 */

public class AvatarView extends BaseViewHolder<Object, Object> {
	RelativeLayout container; // 主容器
	CircleImageView avatar; // 头像的视图，用圆形的图片来渲染
	Context context;

	public AvatarView(Context context) {
		// The base holder gets null because the view is built later by buildView rather than
		// passed in.
		super(null);
		this.context = context;
	}

	/**
	 * Returns null until buildView has been called.
	 */
	public View getContentView() {
		return container;
	}

	/**
	 * 隐藏进度条
	 */
	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 显示进度条
	 */
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取头像
	 */
	public CircleImageView getAvatar() {
		return avatar;
	}

	/**
	 * 加载用户头像
	 */
	public void loadAvatar() {
		String headUrl = AppConfig2.getInstance().getImageUrl(UserSession.getUid());
		// A null or empty URL falls back to the built-in drawable; when a URL exists, AvatarLoader
		// gets only the context and the view, not the URL.
		if (headUrl != null && !headUrl.equals("")) {
			AvatarLoader.loadAvatar(context, avatar);
		} else {
			avatar.setImageResource(R.drawable.buffer_smile);
		}

	}

	ProgressBar progressBar;

	/**
	 * 组装布局
	 * 
	 * @param avatarWidth
	 *            头像的宽度
	 * @param avatarHeight
	 *            头像的高度
	 * @param progressWidth
	 *            进度条的宽度
	 * @param progressHeight
	 *            进度条的高度
	 * @param avatarBorderWidth
	 *            头像的边框宽度
	 * @param avatarBorderColor
	 *            头像边框的颜色
	 */
	public void buildView(Context context, int avatarWidth, int avatarHeight,
			int progressWidth, int progressHeight, int avatarBorderWidth,
			int avatarBorderColor) {
		RelativeLayout relativeLayout = new RelativeLayout(context);
		container = relativeLayout;
		// LinearLayout params mean the container is meant to be placed in a LinearLayout, filling
		// its width and wrapping its height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		relativeLayout.setLayoutParams(params);
		avatar = new CircleImageView(context);
		RelativeLayout.LayoutParams userFaceParams = new RelativeLayout.LayoutParams(
				avatarWidth, avatarHeight);
		// Both rules together centre the avatar in the container.
		userFaceParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		userFaceParams.addRule(RelativeLayout.CENTER_VERTICAL);
		avatar.setImageResource(R.drawable.headsculpture);
		avatar.setBorderWidth(avatarBorderWidth); // 头像边框
		avatar.setBorderColor(avatarBorderColor);
		avatar.setLayoutParams(userFaceParams);

		// The avatar is added before the progress bar, so the spinner draws on top of it.
		relativeLayout.addView(avatar);

		progressBar = new ProgressBar(context);
		// The spinner starts hidden until showProgress is called.
		hideProgress();
		progressBar.setIndeterminateDrawable(context.getResources()
				.getDrawable(R.drawable.progress_rotate));
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				progressWidth, progressHeight);
		progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressBar.setLayoutParams(progressParams);
		relativeLayout.addView(progressBar);
	}

}
