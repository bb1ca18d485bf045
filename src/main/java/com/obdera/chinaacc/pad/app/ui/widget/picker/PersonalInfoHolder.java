/*
 * Vertical list of label and value rows: setItems inflates one PersonalInfoItemHolder per entry,
 * fills its two text views and appends it to the container. The container comes from
 * createContainer, which MultiInputDialog also uses. A null or empty list leaves the view
 * untouched, and repeated calls append rows, not replace them.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdera.chinaacc.pad.R;

import java.util.List;

public class PersonalInfoHolder extends com.obdera.framework.holder.BaseHolder<Object, Object> {
	LinearLayout container;

	public PersonalInfoHolder(Context context) {
		super(null);
		container = createContainer(context);
		this.context = context;
	}

	public PersonalInfoItemHolder getItem(int index) {
		return (PersonalInfoItemHolder) container.getChildAt(index).getTag();
	}

	/**
	 * Full-size vertical LinearLayout; callers add the children themselves.
	 */
	public static LinearLayout createContainer(Context context) {
		LinearLayout container = new LinearLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		container.setOrientation(LinearLayout.VERTICAL);
		return container;
	}

	public void setItems(List<PersonalInfoItemHolder.InfoEntry> infoEntrys) {
		if (infoEntrys == null || infoEntrys.isEmpty()) {
			return;
		}
		int size = infoEntrys.size();
		for (int i = 0; i < size; i++) {
			PersonalInfoItemHolder.InfoEntry infoEntry = infoEntrys.get(i);
			PersonalInfoItemHolder item = new PersonalInfoItemHolder(context);
			View itemView = item.getRootView();
			container.addView(itemView);
			item.descView.setText(infoEntry.key);
			item.contentView.setText(infoEntry.value);
			// The last row's divider gets a zero left margin so that it spans the full width.
			if (i == size - 1) {
				View view_spilt = itemView.findViewById(R.id.line);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_spilt.getLayoutParams();
				params.leftMargin = 0;
			}
		}

	}

	Context context;

	@Override
	public View getRootView() {
		return container;
	}

}
