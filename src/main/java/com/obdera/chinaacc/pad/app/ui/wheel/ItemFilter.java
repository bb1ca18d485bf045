package com.obdera.chinaacc.pad.app.ui.wheel;

/**
 * The range of item positions a wheel keeps views for: first, first + 1, ... first + count - 1.
 */
public class ItemFilter {
	private int first;
	private int count;

	public ItemFilter(int first, int count) {
		this.first = first;
		this.count = count;
	}

	public int getFirst() {
		return first;
	}

	public int getLast() {
		return first + count - 1;
	}

	public boolean contains(int index) {
		return index >= getFirst() && index <= getLast();
	}
}
