/*
 * Supplies a view pager with titled fragments kept in a list, where each position maps to the page
 * added at that index, so the order of addPage calls sets the page order.
 */
package com.obdera.chinaacc.pad.exam.newexam.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExamPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Pairs a tab title with the fragment instance shown for it.
	 */
	public static class PagerItem {
		public PagerItem(String title, Fragment fragment, Bundle arguments) {
			super();
			this.title = title;
			this.fragment = fragment;
			this.arguments = arguments;
		}

		private String title;
		private Fragment fragment;
		private Bundle arguments;

		public String getTitle() {
			return title;
		}

		public Fragment getFragment() {
			return fragment;
		}
	}

	List<PagerItem> pages = new ArrayList<PagerItem>();
	Context context;

	public ExamPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	public void addPage(PagerItem page) {
		this.pages.add(page);

	}

	@Override
	public Fragment getItem(int position) {
		// Returns the stored fragment instance, and a position outside 0 to count minus one makes
		// ArrayList.get throw.
		return pages.get(position).getFragment();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pages.get(position).getTitle();
	}

	@Override
	public int getCount() {
		// Grows by one with each addPage call, and adding the same item twice counts as two pages.
		return this.pages.size();
	}

}
