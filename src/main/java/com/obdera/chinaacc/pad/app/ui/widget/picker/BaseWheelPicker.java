/*
 * Year, month and day wheel picker that inflates a date layout, sets up three WheelViews and keeps
 * the chosen texts in one shared DateValue. Each wheel has a changing listener and a click
 * listener, and both kinds call updateYear, updateMonth, updateMonthDays or updateDays. Each of
 * those replaces the wheel's adapter, moves its selection and writes the suffixed item text into
 * dateValue. When the selected year equals the current Calendar year, the month list stops at the
 * current month; when that month is also selected, the day list stops at today. Callers read the
 * result through getDateValue and attach their own handlers to the OK and cancel views.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.wheel.OnWheelChangedListener;
import com.obdera.chinaacc.pad.app.ui.wheel.OnWheelScrollListener;
import com.obdera.chinaacc.pad.app.ui.wheel.WheelView;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DensityUtil;

import java.util.Calendar;

public class BaseWheelPicker extends com.obdera.framework.holder.BaseHolder<Object, Object> {
	/**
	 * Holds the selected wheel texts, each ending in a one-character suffix; the accessors and
	 * toString drop that last character before parsing or formatting.
	 */
	public static class DateValue {
		public String year;
		public String month;
		public String day;

		public DateValue() {
			year = "";
			month = "";
			day = "";
		}

		@Override
		public String toString() {
			// For year "Y年", month "3月" and day "7日" this gives "Y-03-07": each suffix is cut and
			// month and day are padded to two digits.
			return year.substring(0, year.length() - 1) + "-" + padTwo(month.substring(0, month.length() - 1)) + "-"
					+ padTwo(day.substring(0, day.length() - 1));
		}

		/**
		 * Prefixes two zeros and keeps the last two characters, so "3" becomes "003" and then
		 * "03", while "12" stays "12".
		 */
		private String padTwo(String month) {
			String tempMonth = "00" + month;
			return tempMonth.substring(tempMonth.length() - 2);
		}

		/**
		 * Throws StringIndexOutOfBoundsException while year is still the empty string set by the
		 * constructor, and NumberFormatException if the text without its last character is not an
		 * integer.
		 */
		public int getYear() {
			return Integer.valueOf(year.substring(0, year.length() - 1));
		}

		/**
		 * Same stripping rule as getYear; the listeners compare this 1-based result with
		 * Calendar.MONTH + 1.
		 */
		public int getMonth() {
			return Integer.valueOf(month.substring(0, month.length() - 1));
		}
	}

	/**
	 * Shared mutable result: every update method writes into it, and getDateValue hands out this
	 * same instance.
	 */
	DateValue dateValue = new DateValue();

	/**
	 * Labels indexed 0 to 11 like Calendar.MONTH, so a month wheel index is used directly as a
	 * Calendar month.
	 */
	String[] monthNames = { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月" };

	private String tag = "DatePickerHolder";
	protected Context context;
	protected RelativeLayout container;
	protected TextView cancelView;
	protected TextView okView;
	protected WheelView monthWheel;
	protected WheelView yearWheel;
	protected WheelView dayWheel;

	/**
	 * All child views are looked up before setupWheels because the listeners and adapters it
	 * installs read these fields. Month and day wheels wrap around; the year wheel does not.
	 */
	public BaseWheelPicker(Context context) {
		super(View.inflate(context, R.layout.date_layout, null));
		this.context = context;
		container = (RelativeLayout) rootView.findViewById(R.id.rl_container);
		monthWheel = (WheelView) rootView.findViewById(R.id.month);
		yearWheel = (WheelView) rootView.findViewById(R.id.year);
		dayWheel = (WheelView) rootView.findViewById(R.id.day);
		cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
		okView = (TextView) rootView.findViewById(R.id.tv_ok);
		monthWheel.setDrawShadows(false);
		yearWheel.setDrawShadows(false);
		dayWheel.setDrawShadows(false);

		monthWheel.setCyclic(true);
		dayWheel.setCyclic(true);
		addLayoutListener();
		setupWheels(context);
	}

	public DateValue getDateValue() {
		return dateValue;
	}

	// Wheel scrolled listener
	OnWheelChangedListener monthListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Within the current year, the month list is trimmed to months up to now, and when the
			// current month is selected the day list is trimmed to today. Otherwise the full month
			// list is rebuilt and the day index is clamped to the new month length. Exceptions in
			// the current-year path, such as an index outside the trimmed month list, are logged,
			// not thrown.
			if (dateValue.getYear() == Calendar.getInstance().get(Calendar.YEAR)) {
				try {
					int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
					int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
					updateMonthDays(newValue, month);
					if (dateValue.getMonth() == month) {
						updateDays(day, day);
					} else {
						int maxDay = computeMaxDay();
						// Clamps the day index: index 30 (day 31) in a 30-day month gives min(30,
						// 31) - 1 = 29, which is day 30.
						updateDays(Math.min(maxDay, dayWheel.getCurrentItem() + 1) - 1);

					}
				} catch (Exception e) {
					Logger.error(tag, e.toString());
				}
			} else {
				updateMonth(monthWheel.getCurrentItem());
				int maxDay = computeMaxDay();
				updateDays(Math.min(maxDay, dayWheel.getCurrentItem() + 1) - 1);
			}
		}
	};
	// Wheel scrolled listener
	OnWheelChangedListener dayListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// In the current year and month, the day list stops at today's day; otherwise it is
			// rebuilt to the full month length at the wheel's index.
			int year = dateValue.getYear();
			int month = dateValue.getMonth();
			if (year == Calendar.getInstance().get(Calendar.YEAR)
					&& month == Calendar.getInstance().get(Calendar.MONTH) + 1) {
				updateDays(newValue, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			} else {
				updateDays(dayWheel.getCurrentItem());
			}
		}
	};
	// Wheel scrolled listener
	OnWheelChangedListener yearListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Rebuilds the year list and clamps the day to the month length, then applies the
			// current-year limits. Months run up to now with the current month selected, and days
			// run up to today when that month is also the selected one. In any other year the full
			// month list is restored at dateValue's month. Exceptions in this part are ignored.
			updateYear(yearWheel.getCurrentItem());
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + yearWheel.getCurrentItem());
			calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
			int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			updateDays(Math.min(maxDay, dayWheel.getCurrentItem() + 1) - 1);
			try {
				if (dateValue.getYear() == Calendar.getInstance().get(Calendar.YEAR)) {
					int month = (Calendar.getInstance().get(Calendar.MONTH) + 1);
					int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
					updateMonthDays(month - 1, month);
					if (dateValue.getMonth() == Calendar.getInstance().get(Calendar.MONTH) + 1) {
						updateDays(day - 1, day);
					}
				} else {
					updateMonth(dateValue.getMonth() - 1);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Order matters: the month is set first because the day count is computed from the month
	 * wheel's index, and each dateValue field is written only after its wheel is positioned. The
	 * day wheel starts on today's day of month.
	 */
	protected void setupWheels(Context context) {
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH);
		MonthAdapter monthAdapter = new MonthAdapter(context, monthNames, month);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(month);
		monthWheel.addChangingListener(monthListener);
		monthWheel.addClickingListener(new OnWheelScrollListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				updateMonth(itemIndex);
				int maxDay = computeMaxDay();
				updateDays(Math.min(maxDay, dayWheel.getCurrentItem() + 1) - 1);
			}
		});
		dateValue.month = monthNames[month];

		int year = cal.get(Calendar.YEAR);
		// Offers the last 120 years and preselects index 100
		SuffixNumberAdapter yearAdapter = new InitYearAdapter(this, context, year - 120, year, 100);

		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setCurrentItem(100);
		yearWheel.addChangingListener(yearListener);
		yearWheel.addClickingListener(new OnWheelScrollListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				updateYear(itemIndex);
				int maxDay = computeMaxDay();
				updateDays(Math.min(maxDay, dayWheel.getCurrentItem() + 1) - 1);
			}
		});
		// Reads the text at the same index the wheel was set to, keeping dateValue and the wheel
		// in step.
		dateValue.year = yearAdapter.getItemText(100).toString();
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + yearWheel.getCurrentItem());
		cal.set(Calendar.MONTH, monthWheel.getCurrentItem());
		int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		int currentDay = cal.get(Calendar.DAY_OF_MONTH);
		SuffixNumberAdapter dayAdapter = new InitDayAdapter(this, context, 1, maxDay, currentDay - 1);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(currentDay - 1);
		dayWheel.addChangingListener(dayListener);
		dayWheel.addClickingListener(new OnWheelScrollListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				updateDays(itemIndex);
			}
		});
		dateValue.day = dayAdapter.getItemText(currentDay - 1).toString();
		dateValue.toString();

	}

	/**
	 * Replaces the day adapter with days 1 to maxDay for the month at the month wheel's index and
	 * selects day, a 0-based index that must stay below maxDay.
	 */
	void updateDays(int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + yearWheel.getCurrentItem());
		calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		SuffixNumberAdapter dayAdapter = new DaySelectAdapter(this, context, 1, maxDay, day);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(day, true);
		dateValue.day = dayAdapter.getItemText(day).toString();
		dateValue.toString();
	}

	/**
	 * Variant for the current month: the list runs from 1 to currentDay, so later days are not
	 * offered, and day is the index to select.
	 */
	void updateDays(int day, int currentDay) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + yearWheel.getCurrentItem());
		calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
		int maxDay = currentDay;

		SuffixNumberAdapter dayAdapter = new MonthDayAdapter(this, context, 1, maxDay, day);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(day, true);
		dateValue.day = dayAdapter.getItemText(day).toString();
		dateValue.toString();
	}

	/**
	 * Restores the full twelve-month list with index month selected and records its label.
	 */
	void updateMonth(int month) {
		MonthAdapter monthAdapter = new MonthAdapter(context, monthNames, month);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(month, true);
		dateValue.month = monthNames[month];
	}

	/**
	 * Keeps the first currentMonth labels (currentMonth 5 gives 1月 to 5月) and selects index month;
	 * an index of currentMonth or more throws ArrayIndexOutOfBoundsException at the final array
	 * read.
	 */
	void updateMonthDays(int month, int currentMonth) {
		String monthNamesTemp[] = new String[currentMonth];
		for (int i = 0; i < currentMonth; i++) {
			monthNamesTemp[i] = monthNames[i];
		}
		MonthAdapter monthAdapter = new MonthAdapter(context, monthNamesTemp, month);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(month, true);
		dateValue.month = monthNamesTemp[month];
	}

	/**
	 * Rebuilds the year list over currentYear - 120 to currentYear and selects index year; that
	 * item's suffixed text becomes dateValue.year.
	 */
	void updateYear(int year) {

		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		SuffixNumberAdapter yearAdapter = new YearAdapter(this, context, currentYear - 120, currentYear, year);
		yearWheel.setViewAdapter(yearAdapter);

		yearWheel.setCurrentItem(year, true);
		dateValue.year = yearAdapter.getItemText(year).toString();
	}

	/**
	 * Uses Calendar.getActualMaximum for the month at the month wheel's index, so February yields
	 * 28 or 29 depending on the calendar's year.
	 */
	private int computeMaxDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + yearWheel.getCurrentItem());
		calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Highlights the item whose index equals currentIndex: getItemView stores the index being
	 * built, so configureTextView can compare against it when it is called for that item.
	 */
	private class MonthAdapter extends com.obdera.chinaacc.pad.app.ui.wheel.ArrayWheelAdapter<String> {
		int position;

		public MonthAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentIndex = current;
			setTextColor(0xFFACACAC);
			setTextSize(17);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (position == this.currentIndex) {
				view.setTextColor(0xFF000000);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItemView(int index, View cachedView, ViewGroup parent) {
			position = index;
			return super.getItemView(index, cachedView, parent);
		}
	}

	/**
	 * Numeric adapter that appends getSuffix() to each item's text and highlights the item at
	 * index selected, using the same position field as MonthAdapter. Because it is an inner class,
	 * subclasses in other files need a BaseWheelPicker instance to construct it.
	 */
	class SuffixNumberAdapter extends com.obdera.chinaacc.pad.app.ui.wheel.NumericWheelAdapter {
		int position;
		int selected;

		public SuffixNumberAdapter(Context context, int minValue, int maxValue, int currentValue) {
			super(context, minValue, maxValue);
			this.selected = currentValue;
			setTextColor(0xFFACACAC);
			setTextSize(17);
		}

		@Override
		public CharSequence getItemText(int index) {
			CharSequence baseText = super.getItemText(index);
			CharSequence suffix = getSuffix();
			return baseText.toString() + suffix;
		}

		public CharSequence getSuffix() {
			return "";
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (position == this.selected) {
				view.setTextColor(0xFF000000);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItemView(int index, View cachedView, ViewGroup parent) {
			position = index;
			return super.getItemView(index, cachedView, parent);
		}
	}

	/**
	 * After the first global layout, sets all three wheels to a fifth of the screen height, then
	 * unregisters itself so this runs only once.
	 */
	private void addLayoutListener() {
		ViewTreeObserver vto = yearWheel.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewGroup.LayoutParams layoutParams1 = yearWheel.getLayoutParams();
				ViewGroup.LayoutParams layoutParams2 = monthWheel.getLayoutParams();
				ViewGroup.LayoutParams layoutParams3 = dayWheel.getLayoutParams();
				layoutParams3.height = layoutParams2.height = layoutParams1.height = DensityUtil.screenHeight / 5;
				ViewTreeObserver obs = yearWheel.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
			}
		});
	}

	/**
	 * OK and cancel get no click handlers here; callers attach them.
	 */
	public TextView getCancelView() {
		return cancelView;
	}

	public RelativeLayout getContainer() {
		return container;
	}

	public TextView getOkView() {
		return okView;
	}

}
