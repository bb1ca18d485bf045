package com.obdera.chinaacc.pad.jpush;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.jpush.model.MessageDetail;

import java.util.ArrayList;

/**
 * 消息接口列表适配器
 * 
 */
public class PushMessageListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MessageDetail> msgList;
	private int checkedItem;
	private LayoutInflater inflater;

	public PushMessageListAdapter(Context context, ArrayList<MessageDetail> msgList) {
		super();
		this.context = context;
		this.msgList = msgList;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return msgList == null ? 0 : msgList.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < 0)
			return null;
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.jpush_msg_list_item, null);

			holder.iconRemind = (ImageView) convertView.findViewById(R.id.jpush_msg_remind);
			holder.tvType = (TextView) convertView.findViewById(R.id.jpush_msg_type);
			holder.rl_msg_back = (RelativeLayout) convertView.findViewById(R.id.rl_msg_back);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.jpush_msg_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageDetail msg = msgList.get(position);
		if (!TextUtils.isEmpty(msg.getType())) {
			if (msg.isRead()) {
				holder.tvType.setTextColor(context.getResources().getColor(R.color.message_list_item_black));
				holder.tvTitle.setTextColor(context.getResources().getColor(R.color.message_list_item_black));

				holder.iconRemind.setVisibility(View.INVISIBLE);
			} else {
				holder.tvType.setTextColor(context.getResources().getColor(R.color.message_list_item_black));
				holder.tvTitle.setTextColor(context.getResources().getColor(R.color.message_list_item_black));
				holder.iconRemind.setVisibility(View.VISIBLE);
			}
		} else {
			if (msg.isRead()) {
				holder.tvType.setTextColor(context.getResources().getColor(R.color.message_list_item_black));
				holder.tvTitle.setTextColor(context.getResources().getColor(R.color.message_list_item_black));
				holder.iconRemind.setVisibility(View.INVISIBLE);
			} else {
				holder.tvType.setTextColor(context.getResources().getColor(R.color.message_list_item_black));
				holder.tvTitle.setTextColor(context.getResources().getColor(R.color.message_list_item_black));
				holder.iconRemind.setVisibility(View.VISIBLE);
			}
		}

		holder.tvType.setText("");
		holder.tvType.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(msg.getPushCategory())) {
			String lableName = msg.getCategoryName();
			if (!TextUtils.isEmpty(lableName) && !"null".equals(lableName)) {
				holder.tvType.setText(new StringBuilder().append("[").append(lableName).append("]").toString());
			} else {
				holder.tvType.setVisibility(View.INVISIBLE);
			}
		}
		holder.tvTitle.setText(msg.getPushTitle());
		if (position == checkedItem) {
			holder.tvType.setTextColor(context.getResources().getColor(R.color.main_color));
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.main_color));
			holder.rl_msg_back.setBackgroundColor(context.getResources().getColor(
					R.color.message_list_item_back_gray));
		} else {
			holder.tvType.setTextColor(context.getResources().getColor(R.color.message_list_item_black));
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.message_list_item_black));
			holder.rl_msg_back.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		return convertView;

	}

	public void setMessagesList(ArrayList<MessageDetail> msgList) {
		this.msgList = msgList;
	}

	public void setChecked(int item) {
		this.checkedItem = item;
	}

	class ViewHolder {
		private RelativeLayout rl_msg_back;
		private ImageView iconRemind;
		private TextView tvType;
		private TextView tvTitle;
	}
}
