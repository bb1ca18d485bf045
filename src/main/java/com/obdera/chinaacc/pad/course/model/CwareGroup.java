/*
 * Serializable group of cware items with an id, name, title, remark and cware id. items stays null
 * until setItems, and getItems hands back that same list, so callers adding to it change the
 * group.
 */
package com.obdera.chinaacc.pad.course.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CwareGroup implements Serializable {
	private String groupId;
	private String groupName;
	private String groupTitle;
	private String groupRemark;
	private ArrayList<CwareItem> items;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupTitle() {
		return groupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public void setGroupRemark(String groupRemark) {
		this.groupRemark = groupRemark;
	}

	public ArrayList<CwareItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<CwareItem> items) {
		this.items = items;
	}

	private String cwareId;

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}
}
