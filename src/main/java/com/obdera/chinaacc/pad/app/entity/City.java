package com.obdera.chinaacc.pad.app.entity;

import java.io.Serializable;

/**
 * 城市：编号和名称
 */
public class City implements Serializable {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
