/*
 * Ignores every sync response; it serves where a SyncCallback is required but no follow-up work is
 * needed.
 */
package com.obdera.chinaacc.pad.app.sync;

import com.obdera.datamanager.SyncCallback;

/**
 * 空同步回调
 * 
 *
 */
public class NoopSyncCallback extends SyncCallback {

	@Override
	public void onResponse(String data) {

	}
}
