/*
 * Home page header inflated from head_layout that shows the user's name and avatar, opens
 * settings, and either starts login or offers logout. The constructor registers the instance on
 * the default EventBus, and unregisterBus is the matching call that removes it. updateUserInfo
 * redraws the name and avatar from UserSession. Confirming logout clears the session fields, calls
 * the application's logout, stops DownloadService, posts an update_course event and starts
 * MajorActivity.
 */
package com.obdera.chinaacc.pad.app.view.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.util.AvatarLoader;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.app.ui.SettingMainActivity;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog.ConfirmDialogViews;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.view.CircleImageView;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.login.LoginNavigator;
import com.obdera.classroom.cwarepackage.download.DownloadService;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.view.BaseViewHolder;
import com.obdera.startup.theme.ThemeColor;

import org.simple.eventbus.EventBus;

/**
 * 主页头部显示ITEM
 * 
 */
public class HeaderView extends BaseViewHolder<Object, Object> {
	TextView usernameView;
	CircleImageView avatarView;
	Context context;
	View settingView;

	public HeaderView(final Context context) {
		super(View.inflate(context, R.layout.head_layout, null));
		this.context = context;
		EventBus.getDefault().register(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.screenHeight / 4);
		rootView.findViewById(R.id.head_root).setLayoutParams(params);

		usernameView = (TextView) rootView.findViewById(R.id.tv_username);
		avatarView = (CircleImageView) rootView.findViewById(R.id.user_image);
		settingView = rootView.findViewById(R.id.setting);
		DensityUtil.setMargins(settingView, 0, 0, 0, 150);
		settingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SettingMainActivity.class);
				// Tells the settings screen that it was opened from the first page.
				intent.putExtra("isFromFirstPage", true);
				context.startActivity(intent);
			}
		});
		// The avatar and the name share one listener, so tapping either starts login when logged
		// out or asks about logout when logged in.
		avatarView.setOnClickListener(clickListener);
		usernameView.setOnClickListener(clickListener);
	}

	public void updateUserInfo() {
		if (UserSession.isLogin()) {
			this.usernameView.setText(UserSession.getUserName());
			AvatarLoader.loadAvatar(context, avatarView);
		} else {
			// When logged out, the avatar falls back to the bundled headsculpture drawable.
			avatarView.setImageResource(R.drawable.headsculpture);
			usernameView.setText("");
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				if (!UserSession.isLogin()) {
					new LoginNavigator(context);
				} else {
					showLogoutDialog();
				}
			} catch (Exception e) {
				// Any exception from login navigation or the dialog is logged rather than passed
				// on.
				Logger.error("", e.toString());
			}
		}
	};

	public void unregisterBus() {
		EventBus.getDefault().unregister(this);
	}

	private void showLogoutDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.show();
		ConfirmDialogViews views = dialog.getPromptLayout();
		views.messageView.setText("您的下载课程和学习记录须在登录状态下使用,是否继续退出?");
		views.cancelButton.setText("");
		views.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		views.exitButton.setText("");
		views.exitButton.setTextColor(ThemeColor.themeColor);
		views.exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Every session field and the login flag are cleared before application.logout and
				// the update_course event, so handlers running after them see a logged-out
				// session.
				UserSession.setUid("");
				UserSession.setMajorId("");
				UserSession.setSid("");
				UserSession.setUserName("");
				UserSession.setLogin(false);
				// 回收资源
				ModelApplication application = (ModelApplication) ((Activity) context)
						.getApplication();
				application.logout();
				Intent intent = new Intent(context, DownloadService.class);
				context.stopService(intent);
				MajorActivity.currentUid = "uiddd";
				Intent main = new Intent();
				main.setClass(context, MajorActivity.class);
				// Posts an empty Bundle under the update_course tag before MajorActivity is
				// started.
				EventBus.getDefault().post(new Bundle(), "update_course");
				context.startActivity(main);
			}
		});
	}

}
