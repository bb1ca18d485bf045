/*
 * Serializable holder for one clock row, with every field kept as a string exactly as it is stored
 * in personal_clock.
 */
package com.obdera.chinaacc.pad.app.ui.clock.data;

import java.io.Serializable;

public class ClockItem implements Serializable {

	/**
	 * Stored in the isVisble column; the DAO inserts and reads it, but neither update method
	 * changes it.
	 */
	private String visible;
	//	是否开启
	private String open;
	
	private String time;
	
	private String name;
	
	private String repeat;
	
	/**
	 * Written only by insert into clockTag; queryAll selects rows where it equals "1".
	 */
	private String tag;
	
	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	
	
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public ClockItem() {
		super();
	}


}
