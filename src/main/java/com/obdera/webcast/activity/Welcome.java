package com.obdera.webcast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.obdera.webcast.consts.Global;

/**
 * 直播教室的入口（stand-in：直播教室客户端不在本项目中，此页只显示所进的教室）
 */
public class Welcome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("直播教室 " + Global.course_code);
		setContentView(text);
	}
}
