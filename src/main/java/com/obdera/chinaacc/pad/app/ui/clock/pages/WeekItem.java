package com.obdera.chinaacc.pad.app.ui.clock.pages;

/**
 * 重复设置中的一天：名称（如“每周一”）和是否选中
 */
public class WeekItem {

	private String name;
	private boolean checked;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
