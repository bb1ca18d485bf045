package com.obdera.chinaacc.pad.faqNew.view.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 答疑板一行的左右两张卡片的控件
 */
public class BoardItemHolder {

	public RelativeLayout leftLayout;
	public LinearLayout leftDraftLayout;
	public TextView leftSubmitView;
	public TextView leftDeleteView;
	public ImageView leftIconView;
	public TextView leftTypeView;
	public TextView leftCourseView;
	public TextView leftStatusView;
	public TextView leftContentView;

	public RelativeLayout rightLayout;
	public LinearLayout rightDraftLayout;
	public TextView rightSubmitView;
	public TextView rightDeleteView;
	public ImageView rightIconView;
	public TextView rightTypeView;
	public TextView rightCourseView;
	public TextView rightStatusView;
	public TextView rightContentView;
}
