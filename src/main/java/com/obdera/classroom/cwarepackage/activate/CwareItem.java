package com.obdera.classroom.cwarepackage.activate;

/**
 * 导入列表的一项：课件包名称、导入状态码及说明
 */
public class CwareItem {
	private String name;
	private String info;
	private int status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
