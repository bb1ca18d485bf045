/*
 * Keeps a context and a random id made once per instance from a new Random's nextLong, stored as
 * decimal text.
 */
package com.obdera.chinaacc.pad.exam.util;

import android.content.Context;

import java.util.Random;

public class SessionHolder {

	private String randomId;
	private Context context;

	public SessionHolder(Context c) {
		this.context = c;
		this.randomId = String.valueOf(new Random().nextLong());
	}
}
