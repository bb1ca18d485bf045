/*
 * Settings screen with five left-hand menu entries and one detail container. A click highlights
 * the entry's text, moves the grey background with selectMenu, and replaces the container's
 * fragment with a new instance. The header shows avatar, name and signature. When logged in,
 * refreshUserView starts dataManager, and onResult then fills the name and signature. For the
 * avatar, takePhoto (code 9528) or a result under code 28 goes to openCropper. The cropped bitmap
 * comes back under 958 and is sent by uploadPhoto. A "modify_info" broadcast resets the screen to
 * the user-info entry.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.basemodule.login.LoginResult;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.api.impl.UserDataManager;
import com.obdera.chinaacc.pad.app.api.url.ApiEndpoint;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.entity.SubjectInfo;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.AvatarLoader;
import com.obdera.chinaacc.pad.app.ui.cropper.InternalStorageContentProvider;
import com.obdera.chinaacc.pad.app.ui.fragment.MoreFragment;
import com.obdera.chinaacc.pad.app.ui.fragment.PlaySettingFragment;
import com.obdera.chinaacc.pad.app.ui.fragment.StoragePathFragment;
import com.obdera.chinaacc.pad.app.ui.fragment.UserInfoFragment;
import com.obdera.chinaacc.pad.app.view.CircleImageView;
import com.obdera.chinaacc.pad.app.view.ViewCallback;
import com.obdera.chinaacc.pad.common.util.PhotoUploadService;
import com.obdera.chinaacc.pad.task.ImageUploadTask;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.jpush.MsgFragment;
import com.obdera.chinaacc.pad.login.LoginCallback;
import com.obdera.chinaacc.pad.login.view.LoginDialog;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.startup.common.DialogHelper;

import java.io.File;
import java.util.List;

public class SettingMainActivity extends BaseModelFragmentActivity implements
		View.OnClickListener, ViewCallback, BuilderCallback<SubjectInfo> {

	private RelativeLayout userIconLayout;// 用户图片控件
	private LinearLayout userInfoMenu;
	private LinearLayout playMenu;
	private LinearLayout downloadMenu;
	private LinearLayout msgMenu;
	private LinearLayout moreMenu;
	/**
	 * selectMenu reads the previous value, so this must be non-null before the first selectMenu
	 * call; initFragments sets it first.
	 */
	public LinearLayout selectedMenu;
	private LinearLayout detailContainer;
	private CircleImageView userIconView;
	private TextView userNameView;
	private TextView userSignView;
	private TextView titleBarBackView;
	private BaseBuilder dataManager;
	private TextView infoText;
	private TextView playText;
	private TextView downloadText;
	private TextView msgText;
	private TextView moreText;
	private boolean fromFirstPage;// 是否从主界面打开的
	UserInfoFragment userInfoFragment;
	PlaySettingFragment playSettingFragment;
	StoragePathFragment storagePathFragment;
	MsgFragment msgFragment;
	MoreFragment moreFragment;
	/**
	 * Static and rewritten on every layout pass of the container; getDetailWidth substitutes a
	 * default while it is still 0.
	 */
	public static int detailWidth;// detail部分宽度，动态添加得到
	private FragmentManager fragmentManager;
	public static String tempPhotoName = "temp_photo.jpg";// 拍摄照片的临时文件名
	/**
	 * Points to external storage when it is mounted, otherwise to the app's files directory; the
	 * camera writes here and the cropper reads this path.
	 */
	private File tempPhotoFile;
	/**
	 * Set from the cropper's result and read by the upload success callback to show the new avatar
	 * and cache it.
	 */
	private Bitmap avatarBitmap;// 修改后的用户头像

	@Override
	public void setData(Object data) {
		// Expects a String; any other type throws ClassCastException.
		String res = (String) data;
		showModifySuccess(res);
	}

	@Override
	protected void initListeners() {
		// Inflates the layout that the findViewById calls in initOthers search.
		setContentView(R.layout.activity_setting_main);
	}

	/**
	 * 注册用户信息修改广播接收者
	 */
	private BroadcastReceiver modifyInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "modify_info" broadcast rebuilds the user-info fragment and moves the menu
			// selection back to the first entry.
			initFragments();
		}
	};

	@Override
	protected void initHandler() {
		// This activity is passed as the callback, so fetched user data arrives in onResult.
		dataManager = new UserDataManager(ApiEndpoint.UserData, this);
		// 初始化存储修改后的图片路径
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			tempPhotoFile = new File(Environment.getExternalStorageDirectory(),
					tempPhotoName);
		} else {
			tempPhotoFile = new File(getFilesDir(), tempPhotoName);
		}
		// 是否是从主界面进入的个人信息页面
		fromFirstPage = getIntent().getBooleanExtra("isFromFirstPage", false);

		// 注册信息修改广播
		registerReceiver(modifyInfoReceiver, new IntentFilter("modify_info"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initHandler.
		unregisterReceiver(modifyInfoReceiver);
	}

	@Override
	protected void initOthers() {
		userIconLayout = (RelativeLayout) findViewById(R.id.rl_user_icon);
		userInfoMenu = (LinearLayout) findViewById(R.id.ll_set_userinfo);
		playMenu = (LinearLayout) findViewById(R.id.ll_set_play);
		downloadMenu = (LinearLayout) findViewById(R.id.ll_set_download);
		msgMenu = (LinearLayout) findViewById(R.id.ll_set_msg);
		moreMenu = (LinearLayout) findViewById(R.id.ll_set_more);
		detailContainer = (LinearLayout) findViewById(R.id.set_detail_container);

		userIconView = (CircleImageView) findViewById(R.id.civ_user_icon);
		userNameView = (TextView) findViewById(R.id.tv_user_name);
		userSignView = (TextView) findViewById(R.id.tv_user_sign);
		titleBarBackView = (TextView) findViewById(R.id.titleBarBack);
		infoText = (TextView) findViewById(R.id.tv_info);
		playText = (TextView) findViewById(R.id.tv_play);
		downloadText = (TextView) findViewById(R.id.tv_download);
		msgText = (TextView) findViewById(R.id.tv_msg);
		moreText = (TextView) findViewById(R.id.tv_more);
		titleBar.getTitleView().setText("设置");// 设置标题
		titleBar.hideLeftButton();
		// fromFirstPage is set in initHandler, so initHandler has to run before this for the back
		// button's visibility to be right.
		refreshUserView(UserSession.isLogin());
		titleBar.getRightButton().setVisibility(View.GONE);
		if (!fromFirstPage) {
			titleBar.hideLeftButton();// back按钮，先隐藏
		} else {
			titleBar.showLeftButton();// back按钮，显示
		}
	}

	@Override
	protected void initViews() {
		userIconLayout.setOnClickListener(this);
		userInfoMenu.setOnClickListener(this);
		downloadMenu.setOnClickListener(this);
		msgMenu.setOnClickListener(this);
		moreMenu.setOnClickListener(this);
		playMenu.setOnClickListener(this);
		// The listener is never removed, so detailWidth follows every later layout change of the
		// container.
		detailContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						detailWidth = detailContainer.getWidth();
					}

				});
		titleBar.getLeftButton().setOnClickListener(this);
	}

	@Override
	public void initFragments() {
		this.userInfoFragment = new UserInfoFragment();
		// showFragment does nothing while fragmentManager is null, so this assignment must come
		// before it.
		fragmentManager = getSupportFragmentManager();
		// 直接添加Fragment到id为set_detail_container的布局中去
		showFragment(this.userInfoFragment);
		highlightMenu(0);
		// Assigned before selectMenu because selectMenu repaints the previous selection first.
		selectedMenu = userInfoMenu;
		selectMenu(userInfoMenu);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View arg0) {
		FragmentManager fm = getSupportFragmentManager();
		switch (arg0.getId()) {
		case R.id.rl_user_icon:
			// Login status 1 refreshes the header and rebuilds the user-info fragment; -1 shows a
			// toast; any other status does nothing.
			if (!UserSession.isLogin()) {// 未登录
				LoginDialog loginDialog = new LoginDialog(this,
						new LoginCallback() {
							@Override
							public void onLoginResult(int status,
									LoginResult info) {
								switch (status) {
								case 1:// 登录成功
									syncUserData();
									refreshUserView(UserSession.isLogin());
									// 刷新个人信息信息框架
									userInfoFragment = new UserInfoFragment();
									showFragment(userInfoFragment);
									break;
								case -1:// 登录失败
									Toast.makeText(SettingMainActivity.this,
											"登录失败", Toast.LENGTH_SHORT)
											.show();
									break;
								}
							}
						});
				loginDialog.show();
			} else {// 已登录
				// When logged in, the fragment is rebuilt only if another entry is selected; a
				// repeat click on the icon does nothing.
				if (selectedMenu != userInfoMenu) {// 未选中当前菜单，需刷新方框中的内容
					selectMenu(userInfoMenu);
					// 刷新个人信息信息框架
					userInfoFragment = new UserInfoFragment();
					showFragment(userInfoFragment);
					highlightMenu(0);
				} else// 已选中当前菜单，无需刷新
					break;
			}
			break;
		case R.id.ll_set_userinfo:
			highlightMenu(0);
			selectMenu(userInfoMenu);
			// 刷新个人信息信息框架
			userInfoFragment = new UserInfoFragment();
			showFragment(userInfoFragment);
			break;
		case R.id.ll_set_play:
			highlightMenu(1);
			selectMenu(playMenu);
			this.playSettingFragment = new PlaySettingFragment();
			// Clears the container's views before the replace transaction.
			detailContainer.removeAllViews();
			fm.beginTransaction()
					.replace(R.id.set_detail_container, playSettingFragment)
					.commit();
			break;
		case R.id.ll_set_download:
			highlightMenu(2);
			selectMenu(downloadMenu);
			Logger.info(tag, "ll_set_download");
			this.storagePathFragment = new StoragePathFragment();
			detailContainer.removeAllViews();
			fm.beginTransaction()
					.replace(R.id.set_detail_container, storagePathFragment)
					.commit();
			break;
		case R.id.ll_set_msg:
			highlightMenu(3);
			selectMenu(msgMenu);
			Logger.info(tag, "ll_set_msg");
			this.msgFragment = new MsgFragment();
			detailContainer.removeAllViews();
			fm.beginTransaction()
					.replace(R.id.set_detail_container, msgFragment).commit();
			break;
		case R.id.ll_set_more:
			highlightMenu(4);
			selectMenu(moreMenu);
			this.moreFragment = new MoreFragment();
			detailContainer.removeAllViews();
			fm.beginTransaction()
					.replace(R.id.set_detail_container, moreFragment).commit();
			break;
		case R.id.titleBarBack:
			// The title-bar back goes to MajorActivity and closes this screen.
			Intent intent = new Intent(this, MajorActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * The old entry turns white and the new one grey (#f4f4f4); passing the current entry leaves
	 * it grey.
	 */
	public void selectMenu(LinearLayout linearLayout) {
		// 选中了新的menu，将原menu背景换为白色
		selectedMenu.setBackgroundColor(Color.WHITE);
		// 更新选中的menu
		linearLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
		selectedMenu = linearLayout;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return here, before super.onActivityResult, so fragments
		// never see them.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// The result intent is handed to the cropper as a gallery source.
		case 28:
			openCropper(data);
			break;
		// 958 is the code openCropper uses; the cropped bitmap is read from "extra-data", and a
		// null bitmap skips the upload.
		case 958:
			Bitmap bm = data.getExtras().getParcelable("extra-data");
			this.avatarBitmap = bm;
			if (avatarBitmap != null) {
				uploadPhoto();
			}
			break;
		// Requires a "TAG" string in the result. Both branches do the same reload, update and
		// header refresh on userInfoFragment.
		case 9076:
			String tag = data.getStringExtra("TAG");
			if (tag.equals("")) {// 不为修改密码
				UserInfoFragment.UserInfo tempInfo = (UserInfoFragment.UserInfo) data
						.getSerializableExtra("modify_info");
				userInfoFragment.reload();
				userInfoFragment.updateInfo(tempInfo);
				userInfoFragment.updateView(tempInfo);
				refreshUserView(UserSession.isLogin());
			} else {// 为修改密码
				UserInfoFragment.UserInfo tempInfo = (UserInfoFragment.UserInfo) data
						.getSerializableExtra("modify_info");
				userInfoFragment.reload();
				userInfoFragment.updateInfo(tempInfo);
				userInfoFragment.updateView(tempInfo);
				refreshUserView(UserSession.isLogin());
			}
			break;
		// 9528 is takePhoto's code; the photo is already in tempPhotoFile, so the cropper gets
		// that path instead of an intent.
		case 9528:
			openCropper(null);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示用户信息界面
	 */
	private void showFragment(UserInfoFragment userInfoFragment) {
		if (fragmentManager != null && userInfoFragment != null) {
			fragmentManager.beginTransaction()
					.replace(R.id.set_detail_container, userInfoFragment)
					.commit();

			// The listener keeps the header in step with login and logout started inside the
			// fragment.
			userInfoFragment.setUserInfoListener(new UserInfoFragment.UserInfoListener() {
				@Override
				public void onLogout(View view) {
					refreshUserView(false);
				}

				@Override
				public void onLogin(View view) {
					refreshUserView(true);
				}
			});
		}
	}

	/**
	 * 上传头像
	 */
	private void uploadPhoto() {
		try {
			// Without a network only a toast is shown and nothing is sent.
			if (NetworkUtil.isNetworkAvailable(this)) {
				String url = PhotoUploadService.getInstance().getUploadUrl(UserSession.getUid(), this)
						.toString();
				// showLoading shows progress on the avatar panel. A URL string passed to setData
				// means success, and setText means failure and restores the default icon.
				new ImageUploadTask(
						context,
						new ViewCallback() {
							@Override
							public void setData(Object data) {
								String url = (String) data;
								onUploadSuccess(url);
							}

							public void onUploadSuccess(String url) {
								userIconView.setImageBitmap(avatarBitmap);
								userInfoFragment.avatarPanel.hideProgress();
								Toast.makeText(getApplicationContext(),
										R.string.user_upload_thumb_success,
										Toast.LENGTH_SHORT).show();
								
								//将头像显示在编辑用户信息的界面上
								userInfoFragment.avatarPanel.getAvatar().setImageBitmap(avatarBitmap);
								String userId = UserSession.getUid();
								String imageUrl = AppConfig2.getInstance().getImageUrl(userId);
								// When no image URL was stored before, updateInfo is called with
								// null before the new URL is saved.
								if(TextUtils.isEmpty(imageUrl)){
									userInfoFragment.updateInfo((UserInfoFragment.UserInfo)null);
								}
								// The returned URL is stored for this user, the bitmap is cached
								// under it, and an upload flag is saved for the user id.
								AppConfig2.getInstance().setImageUrl(userId, url);
								
								PhotoUploadService.getInstance().saveBitmap(url, avatarBitmap,
										context);// 缓存头像到本地
								PhotoUploadService.getInstance().saveUploadFlag(userId, context);// 添加userId和头像上传标志到shared
							}
							@Override
							public void refresh() {
							}
							@Override
							public void setText(String arg0) {
								userIconView
										.setImageResource(R.drawable.buffer_smile);
								userInfoFragment.avatarPanel.hideProgress();
								Toast.makeText(getApplicationContext(),
										R.string.user_upload_thumb_fault,
										Toast.LENGTH_SHORT).show();
							}
						}) {
					@Override
					public void showLoading() {
						userInfoFragment.avatarPanel.showProgress();
					}
				}.execute(url);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.global_no_internet, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any exception while preparing the upload hides the progress and shows the failure
			// toast.
			Logger.error(tag, e.toString());
			userInfoFragment.avatarPanel.hideProgress();
			Toast.makeText(getApplicationContext(),
					R.string.user_upload_thumb_fault, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void openCropper(Intent intent) {
		Intent cropperIntent = new Intent(this, CropImageActivity.class);
		// A non-null intent means a gallery pick; null means a camera shot at tempPhotoFile. Both
		// come back under 958.
		if (intent != null) {
			cropperIntent.putExtra("type", "gallery");
			cropperIntent.putExtra("intent", intent);
		} else {
			cropperIntent.putExtra("path", tempPhotoFile.getPath());
			cropperIntent.putExtra("type", "camera");
		}
		startActivityForResult(cropperIntent, 958);
	}

	public void takePhoto() {
		String status = Environment.getExternalStorageState();
		// Output goes to tempPhotoFile when external storage is mounted, otherwise to
		// InternalStorageContentProvider's URI; the result comes back under 9528.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		try {
			if (status.equals(android.os.Environment.MEDIA_MOUNTED)) {
				Uri imageUri = Uri.fromFile(tempPhotoFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						InternalStorageContentProvider.CONTENT_URI);
			}
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 9528);
		} catch (Exception e) {
			Log.d(tag, "cannot take picture", e);
		}
	}

	public int getDetailWidth() {
		// Before the first layout the width is 0, so two thirds of the screen is stored instead,
		// e.g. 1200 gives 800.
		if (detailWidth == 0)
			detailWidth = DensityUtil.screenWidth * 2 / 3;
		return detailWidth;
	}

	/**
	 * 显示提交中对话框
	 */
	@Override
	public void refresh() {
		DialogHelper.show(this, "正在提交...");
	}

	/**
	 * 关闭对话框并显示提示信息
	 */
	@Override
	public void setText(String text) {
		DialogHelper.dismiss(this);
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 修改成功提示
	 */
	public void showModifySuccess(String info) {
		// The argument is not shown; the toast always says the change succeeded.
		DialogHelper.dismiss(this);
		Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * When logged in, name and signature are left for onResult to fill after the fetch. The avatar
	 * loads only if a non-empty image URL is stored for the user. When logged out, the default
	 * icon and login prompts are shown.
	 */
	private void refreshUserView(boolean logged) {
		if (logged) {// 已登录
			syncUserData();
			String userImageUrl = AppConfig2.getInstance().getImageUrl(
					UserSession.getUid());
			if (userImageUrl != null && !userImageUrl.equals("")) {
				// 设置头像
				 AvatarLoader.loadAvatar(this,
				 userIconView);
			} else {
				userIconView.setImageResource(R.drawable.buffer_smile);
			}
		} else {// 未登录
			userIconView.setImageResource(R.drawable.buffer_smile);
			userNameView.setText("立即登录");
			userSignView.setText("登录后享受更多服务");
		}
	}

	/**
	 * 请求个人信息
	 */
	private void syncUserData() {
		// With no network the fetch is simply not started and is not retried.
		if (NetworkUtil.isNetworkAvailable(this)) {
			dataManager.start();
		}
	}

	/**
	 * Empty, null or the literal text "null" all show "未填写".
	 */
	private String valueOrUnfilled(String value) {
		if (TextUtils.isEmpty(value) || "null".equals(value)) {
			value = "未填写";
		}
		return value;
	}

	/**
	 * 用户数据请求回调
	 */
	@Override
	public void onResult(BuilderStep<SubjectInfo> builderStep) {
		// Only the first SubjectInfo is used; a failed step or an empty list leaves the header
		// unchanged.
		if (builderStep.getFlag()) {
			List<SubjectInfo> dataList = builderStep.getData();
			if (dataList != null && dataList.size() > 0) {
				SubjectInfo subjectInfo = dataList.get(0);
				userSignView.setText(valueOrUnfilled(subjectInfo.getSign()));
				userNameView.setText(valueOrUnfilled(UserSession.getUserName()));
				// 个人信息页正在显示时显示取回的资料；其他时候再打开它时读本地保存的资料
				Fragment shown = getSupportFragmentManager().findFragmentById(R.id.set_detail_container);
				if (shown instanceof UserInfoFragment) {
					((UserInfoFragment) shown).reload();
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// With fromFirstPage, back returns to MajorActivity. Otherwise it returns false without
		// calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(fromFirstPage){//从首页进入的个人信息界面才需要点击返回时跳转回去
				Intent intent = new Intent(this, MajorActivity.class);
				startActivity(intent);
				finish();
				handled = true;
			}else{
				handled = false;
			}
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	/**
	 * 高亮选中菜单
	 * 
	 * @param currentIndex
	 */
	public void highlightMenu(int currentIndex) {
		// Resets all five labels to dark grey, then colours only the chosen one; an index outside
		// 0 to 4 leaves all five grey.
		infoText.setTextColor(Color.parseColor("#222222"));
		downloadText.setTextColor(Color.parseColor("#222222"));
		playText.setTextColor(Color.parseColor("#222222"));
		msgText.setTextColor(Color.parseColor("#222222"));
		moreText.setTextColor(Color.parseColor("#222222"));
		switch (currentIndex) {
		case 0:
			infoText.setTextColor(getResources().getColor(R.color.main_color));
			break;
		case 1:
			playText.setTextColor(getResources().getColor(R.color.main_color));
			break;
		case 2:
			downloadText
					.setTextColor(getResources().getColor(R.color.main_color));
			break;
		case 3:
			msgText.setTextColor(getResources().getColor(R.color.main_color));
			break;
		case 4:
			moreText.setTextColor(getResources().getColor(R.color.main_color));
			break;
		default:
			break;
		}
	}

	/**
	 * 消息页长按菜单：执行、删除（同MsgActivity）
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// The same menu is built for any view registered for a context menu; its actions are sent
		// to msgFragment.
		getMenuInflater().inflate(R.menu.menu_msg, menu);
		menu.setHeaderTitle("请选择操作");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Assumes the menu came from an adapter view. msgFragment is set only after the message
		// entry has been opened, and the row position is passed on to it.
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.action_exe:
			msgFragment.exeCommand(menuInfo.position);
			return true;
		case R.id.action_delete:
			msgFragment.deleteMsg(menuInfo.position);
			return true;
		}
		return super.onContextItemSelected(item);
	}
}
