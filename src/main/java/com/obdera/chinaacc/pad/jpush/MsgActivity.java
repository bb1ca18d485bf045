/*
 * Hosts the message-list fragment under a title bar whose back and action buttons are hidden. A
 * context menu on the fragment's grid offers two actions, run and delete, which are passed to the
 * fragment by row position. A content observer on the history URI posts a change message to the
 * handler, which makes the fragment reload. The observer is registered in onCreate and removed in
 * onDestroy.
 */
package com.obdera.chinaacc.pad.jpush;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.log.Logger;
import com.obdera.jpush.ui.HistoryObserver;

public class MsgActivity extends FragmentActivity {
	private static final boolean DEBUG = false;

	private MsgFragment fragment;
	private HistoryObserver observer;
	/**
	 * The handler is created with the activity, so it uses the main thread's looper and
	 * fragment.update() runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HistoryObserver.MSG_HISTORY_CHANGED:
				fragment.update();
				break;
			}
		};
	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_msg, menu);
		menu.setHeaderTitle("请选择操作");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The cast holds because the fragment registers its GridView for context menus, and an
		// AdapterView supplies AdapterContextMenuInfo whose position is the tapped row.
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.action_exe:
			fragment.exeCommand(menuInfo.position);
			return true;
		case R.id.action_delete:
			fragment.deleteMsg(menuInfo.position);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_layout);
		// 返回按钮
		View backBtn = findViewById(R.id.titleBarBack);
		backBtn.setVisibility(View.GONE);
		// 标题
		TextView titleTxt = (TextView) findViewById(R.id.titlebarText);
		titleTxt.setText("消息");
		// 右上角按钮
		View actionBtn = findViewById(R.id.titlebarAction);
		actionBtn.setVisibility(View.GONE);
		// A new fragment is created and added only on first creation; after a restore the field
		// takes the attached one from the container.
		if (savedInstanceState == null) {
			fragment = new MsgFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment).commit();
		} else {
			fragment = (MsgFragment) getSupportFragmentManager()
					.findFragmentById(R.id.container);
		}
		// The fragment also registers its own observer on this URI, so one change can trigger more
		// than one update.
		observer = new HistoryObserver(handler);
		final String url = "content://com.obdera.g12e.pad.jpush.history";
		if (!TextUtils.isEmpty(url)) {
			ContentResolver resolver = getContentResolver();
			Uri uri = Uri.parse(url);
			// Passing true also reports changes on descendant URIs, such as the id-suffixed URI
			// used when insert notifies.
			resolver.registerContentObserver(uri, true, observer);
		} else {
			Logger.log("jpush", "URI_JPUSH_HISTORY is empty");
		}
	}

	protected void onDestroy() {
		if (observer != null) {
			// Unregistering before super.onDestroy stops the handler from calling into a fragment
			// that is being torn down.
			getContentResolver().unregisterContentObserver(observer);
		}
		super.onDestroy();
	}
}
