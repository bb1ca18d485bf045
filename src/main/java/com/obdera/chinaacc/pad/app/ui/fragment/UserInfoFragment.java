package com.obdera.chinaacc.pad.app.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.app.api.parser.ProfileStore;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.app.ui.PersonalModifyActivity;
import com.obdera.chinaacc.pad.app.ui.widget.PhotoPickDialog;
import com.obdera.chinaacc.pad.app.ui.widget.picker.AvatarView;
import com.obdera.chinaacc.pad.app.ui.widget.picker.PersonalInfoHolder;
import com.obdera.chinaacc.pad.app.ui.widget.picker.PersonalInfoItemHolder;
import com.obdera.framework.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息：头像（点击换头像）、资料各项（点击进入 PersonalModifyActivity 修改，结果回到设置页的 9076）、退出登录
 */
public class UserInfoFragment extends Fragment {

	/**
	 * 一项可修改的资料。infoType/modifyType：17/0 真实姓名，17/1 手机，17/2 邮箱，17/3 密码，48 昵称，80 签名
	 */
	public static class UserInfo implements Serializable {
		public String title;
		public int infoType;
		public int modifyType;
		public String key;
		public String value;

		public UserInfo(String title, int infoType, int modifyType, String key) {
			this.title = title;
			this.infoType = infoType;
			this.modifyType = modifyType;
			this.key = key;
		}
	}

	public interface UserInfoListener {
		void onLogout(View view);

		void onLogin(View view);
	}

	public AvatarView avatarPanel;
	private PersonalInfoHolder infoHolder;
	private List<UserInfo> infos;
	private LinearLayout root;
	private UserInfoListener userInfoListener;

	public void setUserInfoListener(UserInfoListener listener) {
		this.userInfoListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		avatarPanel = new AvatarView(getActivity());
		int size = DensityUtil.dpToPx(80);
		avatarPanel.buildView(getActivity(), size, size, size / 2, size / 2, DensityUtil.dpToPx(2),
				Color.parseColor("#dddddd"));
		avatarPanel.getContentView().setPadding(0, DensityUtil.dpToPx(16), 0, DensityUtil.dpToPx(16));
		avatarPanel.getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserSession.isLogin()) {
					new PhotoPickDialog(getActivity()).show();
				}
			}
		});
		root.addView(avatarPanel.getContentView());
		reload();
		return root;
	}

	/**
	 * 重新建立资料列表（本地保存的资料）；已换下的页不建
	 */
	public void reload() {
		if (root == null || !isAdded()) {
			return;
		}
		while (root.getChildCount() > 1) {
			root.removeViewAt(1);
		}
		avatarPanel.loadAvatar();
		if (!UserSession.isLogin()) {
			return;
		}
		infos = new ArrayList<UserInfo>();
		infos.add(new UserInfo("真实姓名", 17, 0, "name"));
		infos.add(new UserInfo("手机", 17, 1, "mobile"));
		infos.add(new UserInfo("邮箱", 17, 2, "email"));
		infos.add(new UserInfo("昵称", 48, 0, "nickName"));
		infos.add(new UserInfo("签名", 80, 0, "sign"));
		infos.add(new UserInfo("修改密码", 17, 3, "password"));
		List<PersonalInfoItemHolder.InfoEntry> entries = new ArrayList<PersonalInfoItemHolder.InfoEntry>();
		for (UserInfo info : infos) {
			info.value = "password".equals(info.key) ? "" : ProfileStore.get(info.key);
			entries.add(new PersonalInfoItemHolder.InfoEntry(info.title, info.value));
		}
		infoHolder = new PersonalInfoHolder(getActivity());
		infoHolder.setItems(entries);
		LinearLayout rows = (LinearLayout) infoHolder.getRootView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			final UserInfo info = infos.get(i);
			rows.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), PersonalModifyActivity.class);
					intent.putExtra("modify_info", info);
					intent.putExtra("viewWidth", root.getWidth());
					getActivity().startActivityForResult(intent, 9076);
				}
			});
		}
		root.addView(rows, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView logout = new TextView(getActivity());
		logout.setText("退出登录");
		logout.setGravity(Gravity.CENTER);
		logout.setTextColor(Color.RED);
		logout.setPadding(0, DensityUtil.dpToPx(16), 0, DensityUtil.dpToPx(16));
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ModelApplication) getActivity().getApplication()).logout();
				reload();
				if (userInfoListener != null) {
					userInfoListener.onLogout(v);
				}
			}
		});
		root.addView(logout);
	}

	/**
	 * 保存修改后的一项；null 时清空本地资料
	 */
	public void updateInfo(UserInfo info) {
		if (info == null) {
			if (infos != null) {
				for (UserInfo item : infos) {
					ProfileStore.update(item.key, "");
				}
			}
			return;
		}
		if (!"password".equals(info.key)) {
			ProfileStore.update(info.key, info.value);
		}
	}

	/**
	 * 显示修改后的一项；已换下的页不显示
	 */
	public void updateView(UserInfo info) {
		if (info == null || infos == null || infoHolder == null || !isAdded()) {
			return;
		}
		LinearLayout rows = (LinearLayout) infoHolder.getRootView();
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i).key.equals(info.key) && !"password".equals(info.key)) {
				View row = rows.getChildAt(i);
				((TextView) row.findViewById(com.obdera.chinaacc.pad.R.id.tv_content)).setText(info.value);
			}
		}
	}
}
