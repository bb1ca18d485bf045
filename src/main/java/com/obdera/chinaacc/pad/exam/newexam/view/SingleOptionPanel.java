/*
 * Single-choice panel. When an item is checked, it unchecks every other checked item and reports
 * the checked item's label; when the item is unchecked, it reports null. In view state the items
 * are disabled and get no listener.
 */
package com.obdera.chinaacc.pad.exam.newexam.view;

import android.content.Context;
import android.view.View;

public class SingleOptionPanel extends OptionPanel {

	public SingleOptionPanel(Context context) {
		super(context);
	}

	@Override
	public String getOptionType() {
		return "SINGLE";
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
					if (checked) {
						optionPanelListener.onOptionSelected(getSelectedOption(item), false);
					} else {
						optionPanelListener.onOptionSelected(null, false);
					}
				}

			});
		}
	}
	
	/**
	 * The item passed as excluded is the one that keeps its check, and its label is returned.
	 * Every other checked item is cleared with setChecked(false), which fires no listener. The
	 * result is "" if excluded is not a child.
	 */
	public String getSelectedOption(OptionItem excluded) {
		int optionCount = getChildCount();
		String selectedOption = "";
		for (int i = 0; i < optionCount; ++i) {
			View child = getChildAt(i);
			if (child instanceof OptionItem) {
				OptionItem optionItem = (OptionItem) child;
				if (optionItem == excluded) {
					selectedOption = optionItem.getOptionButtonText();
				} else if (optionItem.isOptionChecked()) {
					optionItem.setChecked(false);
				}
			}
		}
		return selectedOption;
	}
}
