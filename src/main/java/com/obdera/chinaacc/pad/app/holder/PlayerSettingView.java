package com.obdera.chinaacc.pad.app.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.dialog.PlaySettingDialog;
import com.obdera.classroom.cdelplayer.PlayerSettings;
import com.obdera.classroom.cwarepackage.CwareSettings;
import com.obdera.classroom.cwarepackage.util.PathUtil;
import com.obdera.framework.holder.BaseHolder;

import java.io.File;

/**
 * 播放设置面板：讲义字号、讲义背景（PlaySettingDialog 选择）、非WiFi下载提醒开关、变速插件状态
 */
public class PlayerSettingView extends BaseHolder<Object, Object> {

	static final String[] FONT_NAMES = { "特大", "大", "中", "小", "超小" };
	static final int[] FONT_SIZES = { 24, 20, 18, 16, 14 };
	static final String[] BACKGROUND_NAMES = { "白色", "护眼绿", "羊皮纸", "夜间" };
	static final String[] BACKGROUND_COLORS = { "#ffffff", "#cce8cf", "#f5e9c9", "#333333" };

	private Context context;
	/** 变速插件是否正在下载 */
	public boolean downloading = false;
	private TextView fontText;
	private TextView backgroundText;
	private Button downloadCheckButton;
	private TextView pluginStatusText;

	public PlayerSettingView(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.play_setting_view, null));
		this.context = context;
	}

	public void initViews() {
		fontText = (TextView) rootView.findViewById(R.id.tv_play_font);
		backgroundText = (TextView) rootView.findViewById(R.id.tv_play_background);
		downloadCheckButton = (Button) rootView.findViewById(R.id.btn_download_check);
		pluginStatusText = (TextView) rootView.findViewById(R.id.tv_speed_plugin);
	}

	public void initListeners() {
		rootView.findViewById(R.id.rl_play_font).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose("font", FONT_NAMES);
			}
		});
		rootView.findViewById(R.id.rl_play_background).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose("background", BACKGROUND_NAMES);
			}
		});
		downloadCheckButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CwareSettings.getInstance().setDownloadCheck(!CwareSettings.getInstance().isDownloadCheck());
				refresh();
			}
		});
	}

	/**
	 * 弹出选择框，按钮文字即选项名，选中后保存并刷新
	 */
	private void choose(final String type, final String[] names) {
		final PlaySettingDialog dialog = new PlaySettingDialog(context);
		dialog.show();
		dialog.setItems(type, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.item_setting_cancel) {
					return;
				}
				String name = ((Button) v).getText().toString();
				for (int i = 0; i < names.length; i++) {
					if (names[i].equals(name)) {
						if ("font".equals(type)) {
							PlayerSettings.getInstance2().setPaperTextSize(FONT_SIZES[i]);
						} else {
							PlayerSettings.getInstance2().setBackgroundColor(BACKGROUND_COLORS[i]);
						}
					}
				}
				refresh();
			}
		}, names);
	}

	public void refresh() {
		int size = PlayerSettings.getInstance2().getPaperTextSize();
		String background = PlayerSettings.getInstance2().getBackgroundColor();
		fontText.setText("");
		backgroundText.setText("");
		for (int i = 0; i < FONT_SIZES.length; i++) {
			if (FONT_SIZES[i] == size) {
				fontText.setText(FONT_NAMES[i]);
			}
		}
		for (int i = 0; i < BACKGROUND_COLORS.length; i++) {
			if (BACKGROUND_COLORS[i].equalsIgnoreCase(background)) {
				backgroundText.setText(BACKGROUND_NAMES[i]);
			}
		}
		downloadCheckButton.setBackgroundResource(CwareSettings.getInstance().isDownloadCheck()
				? R.drawable.setting_icon_on : R.drawable.setting_icon_off);
		if (!downloading) {
			boolean installed = new File(PathUtil.getLibDir(context), "libarm.so").exists();
			setStatus(installed ? "已安装" : "未安装");
			setDownloadEnabled(!installed);
		}
	}

	public void setStatus(String status) {
		pluginStatusText.setText(status);
	}

	public void setDownloadEnabled(boolean enabled) {
		pluginStatusText.setEnabled(enabled);
	}
}
