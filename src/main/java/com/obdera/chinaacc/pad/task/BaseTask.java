/*
 * execute calls onPreExecute on the caller's thread, runs doInBackground on a new thread, then
 * hands the result to onPostExecute via a Handler.
 */
package com.obdera.chinaacc.pad.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
public abstract class BaseTask<Params, Result> {

	/**
	 * Bound to the constructing thread's looper, so onPostExecute runs there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			onPostExecute((Result) msg.obj);
		}

	};

	public abstract void onPreExecute();

	public abstract void onPostExecute(Result tResult);

	public abstract Result doInBackground(Params tParams);

	public void execute(final Params tParams) {
		onPreExecute();
		new Thread() {
			public void run() {
				Result result = doInBackground((Params) tParams);
				handler.sendMessage(handler.obtainMessage(888, result));
			};
		}.start();
	}
}
