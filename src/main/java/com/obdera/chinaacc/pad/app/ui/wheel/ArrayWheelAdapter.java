package com.obdera.chinaacc.pad.app.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter over an array: each item is shown as a TextView with its text
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	protected Context context;
	private T[] items;
	/** Index of the selected item, for subclasses that mark it */
	protected int currentIndex = 0;
	private int textColor = 0xFF101010;
	private int textSize = 24;
	private int textGravity = Gravity.CENTER;
	private List<DataSetObserver> observers;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextGravity(int textGravity) {
		this.textGravity = textGravity;
	}

	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemCount() {
		return items.length;
	}

	/**
	 * Configures text view. Is called for the TextViews of items and empty items.
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setGravity(textGravity);
		view.setTextSize(textSize);
		view.setLines(1);
	}

	@Override
	public View getItemView(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemCount()) {
			return null;
		}
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		configureTextView(view);
		return view;
	}

	@Override
	public View getEmptyItemView(View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(context);
	}

	@Override
	public void registerObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new LinkedList<DataSetObserver>();
		}
		observers.add(observer);
	}

	@Override
	public void unregisterObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}
}
