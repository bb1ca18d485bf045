/*
 * Binds a list of NoteEntity objects to list rows, showing each note's content text and revealing
 * an action area only on the row whose position matches the selected position. Each row sends its
 * delete, see-course, edit and whole-row clicks to one NoteActionListener, passing the row
 * position and the clicked view. Callers set the listener with setListener before rows can be
 * clicked. After setSelectedPosition they must refresh the list themselves, because this class
 * does not call notifyDataSetChanged.
 */
package com.obdera.chinaacc.pad.course.player.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.course.player.entity.NoteEntity;

import java.util.List;

public class NoteAdapter extends BaseAdapter {
	private List<NoteEntity> items;
	private LayoutInflater inflater;
	private NoteActionListener listener;
	/**
	 * -1 matches no row, so every action area starts hidden.
	 */
	private int selectedPosition = -1;

	final class ViewHolder {
		public TextView noteText;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public NoteAdapter(Activity activity, List<NoteEntity> nodes) {
		this.items = nodes;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		if (null == items) {
			return 0;
		}
		return items.size();
	}

	/**
	 * Returns null instead of throwing when position is at or past the end of the list.
	 */
	public NoteEntity getItemAt(int position) {
		if (position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (position < items.size()) {
			return position;
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final NoteEntity item = items.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.player_note_item, null);
			holder.noteText = (TextView) convertView
					.findViewById(R.id.noteText);
			convertView.setTag(holder);
		}
		// The holder is read back from the tag for both fresh and recycled views, so a recycled
		// row reuses the TextView it already looked up.
		if (convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.noteText.setText(item.getContent());
		// Visibility is set in both branches because a recycled view keeps whatever state the
		// previous row left on it.
		if (position == selectedPosition) {
			convertView.findViewById(R.id.delete_see_course).setVisibility(
					View.VISIBLE);
		} else {
			convertView.findViewById(R.id.delete_see_course).setVisibility(
					View.GONE);
		}

		// The listeners are replaced on every bind so that the captured position belongs to the
		// row now shown, not to the row the view was first built for.
		convertView.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onDeleteClick(position, v);
					}
				});
		convertView.findViewById(R.id.see_course).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onSeeCourseClick(position, v);
					}
				});

		convertView.findViewById(R.id.edit_note).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onEditClick(position, v);
					}
				});

		convertView.findViewById(R.id.note_item).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onNoteItemClick(position, v);
					}
				});

		return convertView;
	}

	public void setListener(NoteActionListener listener) {
		this.listener = listener;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * The callbacks receive the adapter position and the clicked child view; onNoteItemClick fires
	 * for taps on the row body.
	 */
	public interface NoteActionListener {
		void onDeleteClick(int position, View view);

		void onEditClick(int position, View view);

		void onSeeCourseClick(int position, View view);

		void onNoteItemClick(int position, View view);
	}
}
