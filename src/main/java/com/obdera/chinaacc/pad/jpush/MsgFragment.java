/*
 * Shows the push history in a grid and reloads it whenever the history content changes or the
 * fragment resumes. Each reload closes the previous cursor, queries the provider newest first, and
 * sets a new adapter only when the device is online and rows exist; otherwise it shows the empty
 * view or a connection toast. Row taps and the host's context menu both reach exeCommand or
 * deleteMsg by position, and these read the row from the adapter's cursor. The cursor and content
 * observer are owned here and released in onDestroy.
 */
package com.obdera.chinaacc.pad.jpush;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastUtil;
import com.obdera.jpush.core.PushActionHandler;
import com.obdera.jpush.model.MessageDetail;
import com.obdera.jpush.ui.HistoryObserver;

public class MsgFragment extends Fragment {
	private Cursor cursor;
	private MsgCursorAdapter adapter;
	private GridView lv;
	private Uri sURI_JPUSH_HISTORY;
	private View vEmpty;
	private HistoryObserver observer;

	/**
	 * Handler is bound to the main looper, so update() touches views on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HistoryObserver.MSG_HISTORY_CHANGED:
				update();
				break;
			}
		};
	};
	private TextView tvTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNoneDataTips("暂无消息");
		sURI_JPUSH_HISTORY = Uri
				.parse("content://com.obdera.g12e.pad.jpush.history");
		ContentResolver resolver = getActivity().getContentResolver();
		observer = new HistoryObserver(handler);
		// Registered for descendants too, so notifications for single-row URIs also reach this
		// observer.
		resolver.registerContentObserver(sURI_JPUSH_HISTORY, true, observer);
	}

	@Override
	public void onDestroy() {
		// The cursor is closed here because the fragment opened it in update() and no loader
		// manages it.
		if (cursor != null)
			cursor.close();
		cursor = null;
		adapter = null;
		if (observer != null) {
			getActivity().getContentResolver().unregisterContentObserver(
					observer);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		update();
	}

	public void update() {
		if (cursor != null)
			cursor.close();
		cursor = null;
		// A null selection makes the provider filter rows by this app's package name; "msg_id
		// DESC" puts the highest message id first.
		Uri uri = sURI_JPUSH_HISTORY;
		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null;

		cursor = getActivity().getContentResolver().query(uri, projection,
				selection, selectionArgs, "msg_id" + " DESC");
		adapter = null;
		getListView().setAdapter(null);
		// The old adapter's cursor was closed above, so the grid drops it; a new one is set only
		// when online with rows.
		if (NetworkUtil.isConnected(getActivity())) {
			if (cursor.getCount() != 0) {
				vEmpty.setVisibility(View.GONE);
				// 适配器
				adapter = new MsgCursorAdapter(getActivity(), cursor, true);
				getListView().setAdapter(adapter);
			} else {
				vEmpty.setVisibility(View.VISIBLE);
			}
		} else {
			ToastUtil.showToast(getActivity(), "请连接网络");
		}
		// The listener and context-menu registration are set again on every update, each time
		// replacing the earlier ones on the same grid.
		getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				exeCommand(position);
			}
		});

		registerForContextMenu(getListView());
	}

	/**
	 * 执行消息对应的命令
	 */
	public void exeCommand(int position) {
		// getItemAtPosition returns the adapter's cursor moved to that row, so this works only
		// while an adapter is set, that is, when online and the list has rows.
		Cursor msgCursor = (Cursor) getListView().getItemAtPosition(position);
		MessageDetail detail = new MessageDetail();
		detail.setAction(msgCursor.getString(msgCursor
				.getColumnIndex(JPushHistoryContentProvider.ACTION)));
		// The msg_id column is what is stored as the detail's type.
		detail.setType(msgCursor.getString(msgCursor
				.getColumnIndex(JPushHistoryContentProvider.MSG_ID)));
		detail.setPushTitle(msgCursor.getString(msgCursor
				.getColumnIndex(JPushHistoryContentProvider.TITLE)));
		detail.setUrl(msgCursor.getString(msgCursor
				.getColumnIndex(JPushHistoryContentProvider.URL)));
		detail.setPushId(msgCursor.getString(msgCursor
				.getColumnIndex(JPushHistoryContentProvider.PUSHID)));
		detail.setPushContent(msgCursor.getString(msgCursor
				.getColumnIndex(JPushHistoryContentProvider.MESSAGE)));
		PushActionHandler.handle(getActivity(), detail);
	}

	/**
	 * 删除消息
	 */
	public boolean deleteMsg(int position) {
		boolean result = false;
		Cursor msgCursor = (Cursor) getListView().getItemAtPosition(position);
		int id = msgCursor.getInt(msgCursor
				.getColumnIndex(JPushHistoryContentProvider._ID));
		// Deleting by _id removes exactly one row; the provider's change notification then makes
		// the observers reload the list.
		int deleted = getActivity().getContentResolver().delete(
				sURI_JPUSH_HISTORY, "_id=?",
				new String[] { String.valueOf(id) });
		if (deleted > 0) {
			Log.v("jpush", "delete msg");
			result = true;
		}
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// update() and onResume rely on lv and vEmpty being set here, and onResume runs after
		// onCreateView.
		View v = inflater.inflate(R.layout.jpush_fragment_grid, null);
		lv = (GridView) v.findViewById(R.id.grid);
		vEmpty = v.findViewById(R.id.empty);
		tvTip = (TextView) v.findViewById(R.id.tv);
		return v;
	}

	private void setNoneDataTips(String tips) {
	}

	/**
	 * Exposes the grid as a generic AdapterView so callers only use the adapter, item and listener
	 * methods.
	 */
	private AdapterView<ListAdapter> getListView() {
		return lv;
	}
}
