package com.obdera.chinaacc.pad.app.ui.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * Adapter interface
 */
public interface WheelViewAdapter {

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notified when the data set changes.
	 */
	void registerObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerObserver}.
	 * 
	 * @param observer
	 *            the object to unregister.
	 */
	void unregisterObserver(DataSetObserver observer);

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	int getItemCount();

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set. You can either create a View manually or inflate it from an XML
	 * layout file.
	 * 
	 * @param index
	 *            the position of the item within the adapter's data set whose
	 *            view we want.
	 * @param convertView
	 *            the old view to reuse if possible. Note: You should check that
	 *            this view is non-null and of an appropriate type before using.
	 *            If it is not possible to convert this view to display the
	 *            correct data, this method can create a new view.
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the item view
	 */
	View getItemView(int index, View convertView, ViewGroup parent);

	/**
	 * Gets an empty item view
	 * 
	 * @param convertView
	 *            the old view to reuse if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the view
	 */
	View getEmptyItemView(View convertView, ViewGroup parent);

}
