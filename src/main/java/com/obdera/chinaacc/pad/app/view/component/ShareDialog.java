/*
 * Dialog from upload_logger_layout that offers to send a file to a QQ client, hand off to a route
 * supplied by the caller, or cancel; the WeChat row is hidden. Views are looked up in onCreate, so
 * the bind methods need the dialog created first, or their button fields are still null. bindQq
 * and bindWechat attach listeners that send the given file path, and bindOther attaches the
 * caller's listener unchanged.
 */
package com.obdera.chinaacc.pad.app.view.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.startup.ui.BaseDialog;
import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.ConfigManager;
import com.obdera.share.AppUtil;
import com.obdera.share.WechatShare;

import java.io.File;

public class ShareDialog extends BaseDialog {
	private LinearLayout qqButton;
	private LinearLayout wxButton;
	private LinearLayout otherButton;
	private TextView cancelButton;
	private Context context;

	public ShareDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.upload_logger_layout);
		qqButton = (LinearLayout) findViewById(R.id.send_qq);
		wxButton = (LinearLayout) findViewById(R.id.send_wx);//去掉微信分享
		wxButton.setVisibility(View.GONE);
		otherButton = (LinearLayout) findViewById(R.id.send_other);
		cancelButton = (TextView) findViewById(R.id.send_cancel);
		int width = (int) this.getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		// The window gets a third of the display width; a 1200px display gives 400px.
		setWindowLayout(width / 3, Gravity.CENTER_VERTICAL);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 分享到qq
	 */
	public void bindQq(final String path) {
		qqButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToQq(path);

			}
		});
	}

	/**
	 * 分享到微信
	 */
	public void bindWechat(final String path) {
		wxButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToWechat(context, path);

			}
		});
	}

	/**
	 * 其他分享途径
	 * 
	 * @param listener
	 */
	public void bindOther(View.OnClickListener listener) {
		otherButton.setOnClickListener(listener);
	}

	/*** 分享到QQ */
	public void shareToQq(String filePath) {

		// Candidate packages in priority order; the loop keeps the first one that AppUtil reports
		// as installed.
		String[] packageName = { "com.tencent.minihd.qq",
				"com.tencent.mobileqq",
		};
		String matchQQPackage = "";
		boolean existQQPackage = false;
		for (int i = 0; i < packageName.length; i++) {
			boolean pkg = AppUtil.isAppInstalled(context, packageName[i]);
			if (pkg) {
				existQQPackage = true;
				matchQQPackage = packageName[i];
				break;
			}
		}
		if (!existQQPackage) {
			// With no matching client installed, only a short toast appears and nothing is sent.
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
		} else {
			File download = new File(filePath);
			// A missing file produces a long toast that includes the path, and nothing is sent.
			if (!download.exists()) {
				Toast.makeText(context, "" + filePath, Toast.LENGTH_LONG)
						.show();
			} else {

				Intent intent = new Intent(Intent.ACTION_SEND);
				// The send intent targets whichever package matched, so it opens that client
				// directly instead of a chooser.
				if (matchQQPackage.contains("minihd")) {
					intent.setPackage("com.tencent.minihd.qq");
				} else {
					intent.setPackage("com.tencent.mobileqq");
				}
				intent.setType("text/plain"); // 纯文本
				Uri u = Uri.fromFile(new File(filePath));

				intent.putExtra(Intent.EXTRA_STREAM, u);
				context.startActivity(intent);
			}
		}

	}

	/**
	 * 发送到微信
	 */
	private static void shareToWechat(Context mContext, String filePath) {
		// The app id is read from the wxappid config property. The cast means mContext must be an
		// Activity.
		String appId = ConfigManager.getInstance().getProperties()
				.getProperty("wxappid");
		new WechatShare(((Activity) mContext), appId)
				.shareFile(filePath);
	}
}
