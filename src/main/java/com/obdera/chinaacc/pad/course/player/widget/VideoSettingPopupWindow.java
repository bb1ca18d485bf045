/*
 * Builds a full-screen popup holding four background swatches, a settings layout and two buttons.
 * All of them are wired to the one click listener the caller passes in, so the caller decides what
 * each tap does. At construction, every swatch is reset and then the one whose colour equals the
 * background colour stored in PlayerSettings gets its selected drawable, so at most one looks
 * selected. findTextViewById lets the caller map a clicked view id back to the view this popup
 * holds, for example to change its background after resetBackgrounds.
 */
package com.obdera.chinaacc.pad.course.player.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.classroom.cdelplayer.PlayerSettings;

public class VideoSettingPopupWindow extends PopupWindow {

	private View contentView;
	private Context context;

	TextView defaultBackText;
	TextView secondBackText;
	TextView thirdBackText;
	TextView fourthBackText;
	private LinearLayout settingLayout;
	public Button shrinkButton;
	public Button enlargeButton;

	public VideoSettingPopupWindow(Context context, View.OnClickListener listener) {
		super(context);

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.video_settingpopwindow, null);
		defaultBackText = (TextView) contentView
				.findViewById(R.id.video_backDefault);
		secondBackText = (TextView) contentView
				.findViewById(R.id.video_backSecond);
		thirdBackText = (TextView) contentView
				.findViewById(R.id.video_backThrid);
		fourthBackText = (TextView) contentView
				.findViewById(R.id.video_backFourth);
		settingLayout = (LinearLayout) contentView
				.findViewById(R.id.video_setting_lin);
		enlargeButton = (Button) contentView.findViewById(R.id.player_txt_biger);
		shrinkButton = (Button) contentView.findViewById(R.id.player_txt_smaller);

		defaultBackText.setOnClickListener(listener);
		secondBackText.setOnClickListener(listener);
		thirdBackText.setOnClickListener(listener);
		fourthBackText.setOnClickListener(listener);
		settingLayout.setOnClickListener(listener);
		enlargeButton.setOnClickListener(listener);
		shrinkButton.setOnClickListener(listener);

		// Colours are compared ignoring case, so "#ECEDEE" also selects the first swatch. When no
		// stored value matches, every swatch keeps the background given by the layout.
		if (PlayerSettings.getInstance2().getBackgroundColor()
				.equalsIgnoreCase("#ecedee")) {
			resetBackgrounds();
			defaultBackText.setBackgroundResource(R.drawable.video_setting_shape1_s);
		}
		if (PlayerSettings.getInstance2().getBackgroundColor()
				.equalsIgnoreCase("#ffdbbd")) {
			resetBackgrounds();
			secondBackText.setBackgroundResource(R.drawable.video_setting_shape2_s);
		}
		if (PlayerSettings.getInstance2().getBackgroundColor()
				.equalsIgnoreCase("#baffee")) {
			resetBackgrounds();
			thirdBackText.setBackgroundResource(R.drawable.video_setting_shape3_s);
		}
		if (PlayerSettings.getInstance2().getBackgroundColor()
				.equalsIgnoreCase("#b3b3b3")) {
			resetBackgrounds();
			fourthBackText.setBackgroundResource(R.drawable.video_setting_shape4_s);
		}
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Dims whatever lies behind the content with black at alpha 0x44 out of 0xFF, about 27
		// percent opacity.
		setBackgroundDrawable(new ColorDrawable(0x44000000));
		setTouchable(true);
		// 拦截弹窗外部的触摸事件
		setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_OUTSIDE;
			}
		});

	}

	/**
	 * Puts each swatch back on its unselected drawable. Marking one as selected afterwards is left
	 * to the caller, as the constructor does.
	 */
	public void resetBackgrounds() {
		defaultBackText.setBackgroundResource(R.drawable.video_setting_shape1);
		secondBackText.setBackgroundResource(R.drawable.video_setting_shape2);
		thirdBackText.setBackgroundResource(R.drawable.video_setting_shape3);
		fourthBackText.setBackgroundResource(R.drawable.video_setting_shape4);
	}

	/**
	 * Buttons come back typed as TextView, which Button extends. Any other id, including the
	 * settings layout's, yields null, so callers must check the result before use.
	 */
	public TextView findTextViewById(int id) {
		TextView ret = null;
		if (id == R.id.video_backDefault) {
			ret = defaultBackText;
		} else if (id == R.id.video_backSecond) {
			ret = secondBackText;
		} else if (id == R.id.video_backThrid) {
			ret = thirdBackText;
		} else if (id == R.id.video_backFourth) {
			ret = fourthBackText;
		} else if (id == R.id.player_txt_biger) {
			ret = enlargeButton;
		} else if (id == R.id.player_txt_smaller) {
			ret = shrinkButton;
		}
		return ret;
	}
}
