/*
 * Builds a multiple-choice option panel. In answer mode, each item's check change reports the
 * labels of every checked item to the panel listener. In view mode the items are disabled. Labels
 * are joined in child order with no separator, so checking the items labelled A and C reports
 * "AC".
 */
package com.obdera.chinaacc.pad.exam.newexam.view;

import android.content.Context;
import android.view.View;

public class MultiOptionPanel extends OptionPanel {

	public MultiOptionPanel(Context context) {
		super(context);
	}

	@Override
	public String getOptionType() {
		return "MULTI";
	}

	@Override
	protected void configureItem(final OptionItem item, int index,
			boolean viewState) {
		super.configureItem(item, index, viewState);
		if (viewState) {
			item.setEnabled(false);
		} else {
			item.setOnCheckStateChangeListener(new OptionItem.OptionCheckListener() {

				@Override
				public void onCheckStateChanged(boolean checked) {
					// Each report passes false as optionStateChange and carries the full current
					// selection, not just the item that changed.
					optionPanelListener.onOptionSelected(getSelectedOptions(item), false);
				}

			});
		}
	}
	
	public String getSelectedOptions(OptionItem excluded) {
		int optionCount = getChildCount();
		StringBuilder ab = new StringBuilder();
		for (int i = 0; i < optionCount; ++i) {
			View child = getChildAt(i);
			if (child instanceof OptionItem) {
				OptionItem optionItem = (OptionItem) child;
				if (optionItem.isOptionChecked()) {
					ab.append(optionItem.getOptionButtonText());
				}
			}
		}
		return ab.toString();
	}
}
