package com.obdera.chinaacc.pad.app.holder;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.framework.holder.BaseHolder;

import java.io.File;

/**
 * 存储路径面板：课件导入目录（点击去选择）和所在存储的剩余空间
 */
public class PathSettingView extends BaseHolder<Object, Object> {

	private TextView pathText;
	private TextView spaceText;

	public PathSettingView(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.path_setting_view, null));
	}

	public void initViews() {
		pathText = (TextView) rootView.findViewById(R.id.tv_import_path);
		spaceText = (TextView) rootView.findViewById(R.id.tv_free_space);
	}

	public void initListeners() {
	}

	public void setOnPathClickListener(View.OnClickListener listener) {
		rootView.findViewById(R.id.rl_import_path).setOnClickListener(listener);
	}

	private String importPath() {
		return AppConfig2.getInstance().getImportPath(Environment.getExternalStorageDirectory().getPath());
	}

	public void refresh() {
	}

	public void updateSpace() {
		File dir = new File(importPath());
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		long free = dir == null ? 0 : dir.getUsableSpace();
		spaceText.setText("剩余空间：" + (free / 1024 / 1024) + "M");
	}

	public void showPath() {
		pathText.setText(importPath());
	}
}
