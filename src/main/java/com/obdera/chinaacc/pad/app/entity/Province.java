package com.obdera.chinaacc.pad.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 省份：编号、名称和所属城市
 */
public class Province implements Serializable {

	private int id;
	private String name;
	private List<City> cities = new ArrayList<City>();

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

	public List<City> getCities() {
		return cities;
	}

	@Override
	public String toString() {
		return name;
	}
}
