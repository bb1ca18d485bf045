/*
 * Inflated import-status panel with a text, a rotating image and a Wi-Fi state area. The owner
 * switches between states with its show, stop and reset methods.
 */
package com.obdera.chinaacc.pad.app.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;

/**
 * 
 * @说明 导入结果界面
 * 
 */
@LayoutId(layoutId = R.layout.client_import_loading_layout)
public class LoadingView extends BaseInjectView {
	/** 导入文字 */
	@ViewId(viewId = R.id.client_import_loading_text)
	private TextView loadingText;

	/** 旋转进度图片 */
	@ViewId(viewId = R.id.client_import_loading_bar)
	private ImageView loadingBar;

	/**
	 * Container that showStateLayout and show make visible.
	 */
	@ViewId(viewId = R.id.ll_all_state)
	private LinearLayout stateLayout;

	/** 显示wifi不可见字样 */
	@ViewId(viewId = R.id.client_import_wifi)
	private TextView wifiText;

	public LoadingView(Context context) {
		super(context);
		createView(context);
	}

	@Override
	protected boolean shouldSetContentView() {
		return false;
	}

	// 显示正在导入的等待界面
	public void showLoading() {
		show(loadingBar);
		// 设置图片资源
		loadingBar.setImageResource(R.drawable.pcsync_waiting);
	}

	// 显示控制wifi与文字及其图片的容器
	public void showStateLayout() {
		show(stateLayout);
	}

	// 隐藏导入文字提示
	public void hideLoadingText() {
		hide(loadingText);
	}

	// 设置提示wifi不可见的字样
	public void setWifiText(CharSequence text) {
		setText(wifiText, text);
	}

	// 停止等待：隐藏旋转图片
	public void stop() {
		// Hides the image only. reset sets its drawable again but does not make it visible, so
		// call showLoading to bring it back.
		hide(loadingBar);
	}

	// 恢复等待图片
	public void reset() {
		loadingBar.setImageResource(R.drawable.pcsync_waiting);
	}

	// 显示wifi状态与等待图片
	public void show() {
		// Shows the state container first, then the image with its waiting drawable.
		showStateLayout();
		showLoading();
	}
}
