/*
 * Collects where a question sits in a book: chapter, page, question number and a measure field,
 * shown step by step with a shared Next button. Each show method makes one input visible together
 * with the Next button, and each getter returns that input's trimmed text. Many getters hand out
 * the raw views so callers can change them directly. The overridden setOnClickListener sends one
 * listener to the chapter selector button, the Next button and the chapter field, so the listener
 * must tell the clicks apart by view.
 */
package com.obdera.chinaacc.pad.faqNew.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obdera.chinaacc.pad.R;

public class ChapterInputView extends FrameLayout {
	private EditText chapterEdit;
	private RelativeLayout chapterLayout;
	private EditText pageEdit;
	private EditText questionEdit;
	private EditText measureEdit;
	private Button nextButton;
	private ImageButton chapterButton;

	public ChapterInputView(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.select_chapter_layout, null);
		chapterEdit = (EditText) view.findViewById(R.id.et_chapter);
		chapterLayout = (RelativeLayout) view.findViewById(R.id.et_chapter_ll);
		pageEdit = (EditText) view.findViewById(R.id.et_page);
		questionEdit = (EditText) view.findViewById(R.id.et_number);
		measureEdit = (EditText) view.findViewById(R.id.et_measure);
		nextButton = (Button) view.findViewById(R.id.bt_next);
		chapterButton = (ImageButton) view.findViewById(R.id.bt_select_chapter);
		addView(view);
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		// super is not called, so the FrameLayout itself gets no listener and a click on an empty
		// part of the view does nothing.
		chapterButton.setOnClickListener(listener);
		nextButton.setOnClickListener(listener);
		chapterEdit.setOnClickListener(listener);
	}

	// 显示并填充章节节点编号
	public void showChapterInput() {
		// The whole chapter row (the edit field and the selector button) is shown, not the edit
		// field alone.
		chapterLayout.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
	}
	
	public String getChapterNumber() {
		// Trimmed, so input made only of spaces comes back as an empty string.
		return chapterEdit.getText().toString().trim();
	}

	// 显示并填充页码输入界面
	public void showPageInput() {
		pageEdit.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
	}
	
	public String getPageNumber() {
		return pageEdit.getText().toString().trim();
	}
	
	// 显示并填充题号输入界面
	public void showQuestionInput() {
		questionEdit.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
	}
	
	public String getQuestionrNumber() {
		return questionEdit.getText().toString().trim();
	}
	
	public void showMeasureInput() {
		measureEdit.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
	}
	
	public String getMeasureNumber() {
		return measureEdit.getText().toString().trim();
	}

	public RelativeLayout getEtChapterLl() {
		return chapterLayout;
	}

	public ImageButton getImageButton() {
		return chapterButton;
	}

	/**
	 * Overwrites the chapter field with the given text; getChapterNumber then returns it trimmed.
	 */
	public void setETchapteText(CharSequence name) {
		chapterEdit.setText(name);
	}

	public EditText getEtchapter() {
		return chapterEdit;
	}

	/**
	 * Returns the same layout as getEtChapterLl.
	 */
	public RelativeLayout getEtchapterll() {
		return chapterLayout;
	}

	public EditText getEtpage() {
		return pageEdit;
	}

	public EditText getEtnumber() {
		return questionEdit;
	}

	public EditText getEtmeasure() {
		return measureEdit;
	}

	public Button getBt_next() {
		return nextButton;
	}

}
