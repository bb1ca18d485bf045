/*
 * Broadcast receiver that finishes the Activity given to its constructor when it hears the
 * "com.obdera.faq.submit" action, which FaqSubmitService sends with each submit result.
 */
package com.obdera.chinaacc.pad.faqNew.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FaqAskCloseReciver extends BroadcastReceiver {
	
	Activity activity;
	
	public FaqAskCloseReciver(Activity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		if ("com.obdera.faq.submit".equals(paramIntent.getAction())) {
			activity.finish();
		}
	}
}
