package com.obdera.chinaacc.pad.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.PathActivity;

import java.util.List;

/**
 * 目录列表：每行一个文件夹名和“选择”按钮，按钮把该目录交给 PathActivity.confirmPath
 */
public class PathListAdapter extends BaseAdapter {

	private PathActivity activity;
	private List<String> folders;

	public PathListAdapter(PathActivity activity, List<String> folders) {
		this.activity = activity;
		this.folders = folders;
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.path_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.path_folder_name)).setText(folders.get(position));
		convertView.findViewById(R.id.path_folder_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.confirmPath(folders.get(position));
			}
		});
		return convertView;
	}
}
