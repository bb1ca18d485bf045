/*
 * A two-wheel province and city picker built on BaseWheelPicker. It reuses the month wheel for
 * provinces and the day wheel for cities, and hides the year wheel. setupWheels takes the province
 * list from AreaRepository, or loads it through a callback; bindListeners then selects the first
 * province and its first city. Scrolling or tapping the province wheel reloads the city wheel from
 * index 0, while city wheel changes update only the city part. Each update builds a new adapter
 * and writes names and ids into the shared Selection that getSelection returns.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinaacc.pad.app.entity.City;
import com.obdera.chinaacc.pad.app.entity.Province;
import com.obdera.chinaacc.pad.app.helper.AreaRepository;
import com.obdera.chinaacc.pad.app.ui.wheel.ListWheelAdapter;
import com.obdera.chinaacc.pad.app.ui.wheel.OnWheelChangedListener;
import com.obdera.chinaacc.pad.app.ui.wheel.OnWheelScrollListener;
import com.obdera.chinaacc.pad.app.ui.wheel.WheelView;
import com.obdera.chinaacc.pad.app.view.ViewCallback;

import java.util.List;

public class AddressPicker extends BaseWheelPicker {

	/**
	 * The list is static, so provinces loaded once are shared by every picker instance, and each
	 * setupWheels call replaces them.
	 */
	private static List<Province> provinces;

	public AddressPicker(Context context) {
		super(context);
		yearWheel.setVisibility(View.GONE);
		// The city wheel does not wrap, so scrolling stops at the first and last city.
		dayWheel.setCyclic(false);
	}

	/**
	 * Stays null until the first province update, which needs province data to exist.
	 */
	Selection selection;

	public static class Selection {
		public int provinceId;
		public int cityId;
		public String province = "";
		public String city = "";

		@Override
		public String toString() {
			// Province and city names are joined with no separator.
			return province + city;
		}
	}

	private void updateProvince(int index) {

		if (provinces == null || provinces.isEmpty()) {
			return;
		}

		try {
			// A fresh adapter is built each time, so the selected index used for black text
			// matches the new position.
			TextWheelAdapter<Province> adapter = new TextWheelAdapter<Province>(
					this.context, provinces, index);
			monthWheel.setViewAdapter(adapter);
			monthWheel.setCurrentItem(index, true);
			if (selection == null) {
				selection = new Selection();
			}
			selection.province = adapter.getItemText(index).toString();
			selection.provinceId = provinces.get(index).getId();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateCities(List<City> cityList, int index) {
		if (cityList == null || cityList.isEmpty())
			return;
		try {
			// The list is stored so the city wheel's listeners can re-read the current province's
			// cities.
			this.cities = cityList;
			TextWheelAdapter<City> adapter = new TextWheelAdapter<City>(context,
					cities, index);
			dayWheel.setViewAdapter(adapter);
			dayWheel.setCurrentItem(index, true);
			if (selection == null) {
				selection = new Selection();
			}
			selection.city = adapter.getItemText(index).toString();
			selection.cityId = cities.get(index).getId();
			selection.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	List<City> cities;

	class TextWheelAdapter<T> extends ListWheelAdapter<T> {

		int itemIndex;
		int selectedIndex;

		@Override
		protected void configureTextView(TextView itemText) {

			super.configureTextView(itemText);
			// itemIndex is set in getItemView just before delegating, so this compare works when
			// configureTextView runs inside that call; the selected row turns black and the rest
			// keep the grey set in the constructor.
			if (itemIndex == selectedIndex) {
				itemText.setTextColor(Color.BLACK);
			}

			itemText.setTypeface(Typeface.SANS_SERIF);
		}

		public TextWheelAdapter(Context context, List<T> list,
				int selectedIndex) {
			super(context, list);

			this.selectedIndex = selectedIndex;

			setTextColor(0xffACACAC);
			setTextGravity(Gravity.CENTER);

		}

		@Override
		public View getItemView(int index, View convertView, ViewGroup parent) {
			this.itemIndex = index;
			return super.getItemView(index, convertView, parent);
		}
	}

	private void bindListeners() {
		// The first province is selected before any listener is attached, so this initial
		// setCurrentItem cannot trigger them.
		updateProvince(0);
		// 省份滚动监听
		monthWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changing province always resets the city wheel to its first city.
				updateProvince(monthWheel.getCurrentItem());
				List<City> cities = provinces.get(monthWheel.getCurrentItem()).getCities();
				updateCities(cities, 0);
			}
		});

		monthWheel.addClickingListener(new OnWheelScrollListener() {

			@Override
			public void onItemClicked(WheelView wheel, int currentItem) {
				updateProvince(currentItem);
				List<City> cities = provinces.get(currentItem).getCities();
				updateCities(cities, 0);
			}
		});

		// 地市监听
		updateCities(provinces.get(0).getCities(), 0);
		// The city listeners pass the stored cities field, which holds the list of the province
		// chosen last.
		dayWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities(cities, dayWheel.getCurrentItem());
			}
		});
		dayWheel.addClickingListener(new OnWheelScrollListener() {

			@Override
			public void onItemClicked(WheelView wheel, int currentItem) {
				updateCities(cities, currentItem);
			}
		});

	}

	@Override
	protected void setupWheels(Context context) {
		provinces = AreaRepository.provinces;
		if (provinces == null || provinces.isEmpty()) {
			// With no cached data, provinces load through the callback; bindListeners runs only if
			// a non-empty list arrives, so otherwise the wheels stay empty and the selection stays
			// null.
			ViewCallback callback = new ViewCallback<List<Province>>() {
				@Override
				public void setData(List<Province> objects) {
					if (objects != null && !objects.isEmpty()) {
						provinces = objects;
						bindListeners();
					}
				}

				@Override
				public void refresh() {
				}

				@Override
				public void setText(String text) {
				}
			};
			AreaRepository.loadProvinces(context, callback);
		} else {
			bindListeners();
		}
	}

	/**
	 * Returns null if no province data has been bound yet.
	 */
	public Selection getSelection() {
		return selection;
	}

}
