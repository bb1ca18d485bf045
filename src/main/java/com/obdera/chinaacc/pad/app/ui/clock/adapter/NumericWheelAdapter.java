package com.obdera.chinaacc.pad.app.ui.clock.adapter;

/**
 * Wheel items are the consecutive integers from minValue to maxValue inclusive, each optionally
 * formatted.
 */
public class NumericWheelAdapter implements WheelAdapter {

	public static final int DEFAULT_MAX_VALUE = 9;

	private static final int DEFAULT_MIN_VALUE = 0;

	private int minValue;
	private int maxValue;

	private String format;

	/**
	 * Constructor
	 */
	public NumericWheelAdapter() {
		this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 * @param format
	 *            the format string
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Index 0 maps to minValue, so with min 0 and the format "%02d", index 5 reads "05".
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer
					.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// With min 0 and max 9 this gives 10 items; it is zero or negative when max is below min.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaxTextLength() {
		int maxLen = Integer.toString(
				Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
		// One extra character is kept for the minus sign, so for -12..5 the width is 3.
		return minValue < 0 ? maxLen + 1 : maxLen;
	}
}
