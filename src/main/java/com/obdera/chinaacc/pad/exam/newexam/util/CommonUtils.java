package com.obdera.chinaacc.pad.exam.newexam.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.crypto.HashUtil;

/**
 * 做题界面共用的小工具：对话框、进度框、字符串判断、屏幕尺寸、图片缓存文件名
 */
public class CommonUtils {

	/**
	 * 对话框所用的上下文
	 */
	public static Context themedContext(Activity activity) {
		return activity;
	}

	public static Context getDialogContext(Activity activity) {
		return activity;
	}

	/**
	 * 显示进度框，没有时新建
	 */
	public static ProgressDialog showProgress(Activity activity, ProgressDialog dialog, String message) {
		if (dialog == null) {
			dialog = new ProgressDialog(activity);
			dialog.setCancelable(false);
		}
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	public static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 隐藏界面上的加载视图
	 */
	public static void dismissProgress(Activity activity) {
		if (activity != null) {
			View loading = activity.findViewById(R.id.loading_dialog);
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
		}
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * 行间距：字号的三分之一
	 */
	public static float getLineSpacing(int sizePx) {
		return sizePx / 3f;
	}

	/**
	 * 图片地址对应的缓存文件名
	 */
	public static String toFileName(String url) {
		return HashUtil.hash(url);
	}

	/**
	 * 屏幕宽高（像素）
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
