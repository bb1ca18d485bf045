/*
 * Shows each ClockItem as a list row with its name, time and an on/off switch, and lets the switch
 * flip the clock's open state. getView reuses recycled rows through a holder kept in the view tag.
 * It then installs a listener that updates the switch drawable, the in-memory item and the stored
 * row together.
 */
package com.obdera.chinaacc.pad.app.ui.clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.clock.data.ClockDao;
import com.obdera.chinaacc.pad.app.ui.clock.data.ClockItem;

import java.util.List;

public class ClockAdapter extends BaseAdapter{
	private LayoutInflater inflater;

	private List<ClockItem> clockItems;

	private Context context;

	/**
	 * Caches one row's child views so that a reused row skips the view lookups.
	 */
	class ClockViewHolder {
		public RelativeLayout itemLayout;

		public TextView timeText;

		public TextView nameText;

		public Button switchButton;
	}

	public ClockAdapter(Context context, List<ClockItem> clockItems) {
		inflater = LayoutInflater.from(context);
		this.clockItems = clockItems;
		this.context = context;
	}

	@Override
	public int getCount() {
		return clockItems.size();
	}

	@Override
	public Object getItem(int position) {
		return clockItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ClockViewHolder holder;
		if (null == convertView) {
			holder = new ClockViewHolder();
			convertView = inflater.inflate(R.layout.personal_clock_item, null);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.personal_clock_listview_item);

			holder.timeText = (TextView) convertView
					.findViewById(R.id.personal_clock_time);

			holder.nameText = (TextView) convertView
					.findViewById(R.id.personal_clock_name);

			holder.switchButton = (Button) convertView
					.findViewById(R.id.item_openChBox);

			convertView.setTag(holder);

		} else {
			holder = (ClockViewHolder) convertView.getTag();
		}
		
		final ClockItem clockItem = clockItems.get(position);
		if (null != clockItem) {
			String name = clockItem.getName();

			// Names of 10 or more characters keep their first 9 characters plus "...": a
			// 12-character name shows 9 characters and then the dots, while shorter names are
			// shown whole.
			if (name.length() >= 10) {
				holder.nameText.setText(name.substring(0, 9) + "...");
			} else {
				holder.nameText.setText(name);
			}
			holder.timeText.setText(clockItem.getTime());
			
			// A flag other than "1" or "0" sets no drawable, so a reused row keeps the image it
			// showed for its previous item.
			if(clockItem.getOpen().equals("1")){
				holder.switchButton.setBackgroundResource(R.drawable.setting_icon_on);
			}else if(clockItem.getOpen().equals("0")){
				holder.switchButton.setBackgroundResource(R.drawable.setting_icon_off);
			}
			
			holder.switchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Toggles from the item's current flag, not from the drawable; the stored row
					// is matched by time, so every row with that same time gets the new state.
					if ("1".equals(clockItem.getOpen())) {
						holder.switchButton.setBackgroundResource(R.drawable.setting_icon_off);
						clockItem.setOpen("0");
						ClockDao.updateOpenState("0", clockItem.getTime());
					} else if ("0".equals(clockItem.getOpen())) {
						holder.switchButton.setBackgroundResource(R.drawable.setting_icon_on);
						clockItem.setOpen("1");
						ClockDao.updateOpenState("1", clockItem.getTime());	
					}
				}
			});	
		}
		return convertView;
	}

}
