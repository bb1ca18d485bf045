package com.obdera.chinaacc.pad.app.ui.wheel;

import android.content.Context;

import java.util.List;

/**
 * Wheel adapter over a list; an item shows its toString()
 */
public class ListWheelAdapter<T> extends ArrayWheelAdapter<Object> {

	public ListWheelAdapter(Context context, List<T> list) {
		super(context, list.toArray());
	}
}
