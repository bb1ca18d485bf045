/*
 * Discards every response, giving a SyncCallback whose onResponse does nothing.
 */
package com.obdera.chinaacc.pad.app.sync;

import com.obdera.datamanager.SyncCallback;

public class PlaceholderSyncCallback extends SyncCallback {

	@Override
	public void onResponse(String data) {
	}
}
