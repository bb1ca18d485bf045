/*
 * CwareBase entry that adds a title and is itself declared Serializable.
 */
package com.obdera.chinaacc.pad.course.model;

import com.obdera.classroom.cwarepackage.CwareBase;

import java.io.Serializable;

public class CwareItem extends CwareBase implements Serializable {
	private String cwareTitle;

	public void setCwareTitle(String cwareTitle) {
		this.cwareTitle = cwareTitle;
	}

}
