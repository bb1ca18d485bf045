package com.obdera.chinaacc.pad.app.ui.wheel;

import android.content.Context;

/**
 * Wheel adapter over the numbers minValue..maxValue
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<Integer> {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, numbers(minValue, maxValue));
	}

	private static Integer[] numbers(int minValue, int maxValue) {
		Integer[] numbers = new Integer[Math.max(0, maxValue - minValue + 1)];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = minValue + i;
		}
		return numbers;
	}
}
