/*
 * Collects chapter, page, question and section details for a question and forwards them to
 * FaqAskActivity. In loadData, the select items of the passed FaqChapterInfo decide which inputs
 * of ChapterInputView are shown. The chapter popup fills chapterId and chapterName. submitQuestion
 * validates only the visible inputs, then packs a ChapterSelection into the incoming askInfo. The
 * page closes on the submit broadcast or when a launched activity returns RESULT_OK.
 */
package com.obdera.chinaacc.pad.faqNew.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.faqNew.model.Chapter;
import com.obdera.chinaacc.pad.faqNew.model.ChapterSelection;
import com.obdera.chinaacc.pad.faqNew.model.FaqAskInfo;
import com.obdera.chinaacc.pad.faqNew.model.FaqChapterInfo;
import com.obdera.chinaacc.pad.faqNew.model.SelectItem;
import com.obdera.chinaacc.pad.faqNew.service.FaqAskCloseReciver;
import com.obdera.chinaacc.pad.faqNew.view.ChapterInputView;
import com.obdera.chinaacc.pad.faqNew.view.ChapterListPopup;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;

import java.util.List;

/**
 * 答疑采用章节信息提问 文字输入提问内容
 * 
 */
public class FaqSelectChapterActivity extends BaseFaqActivity implements
		View.OnClickListener {
	private FaqAskInfo askInfo;
	private FaqAskCloseReciver closeReceiver;
	private List<SelectItem> chapterItems;// 可选的提问项
	/**
	 * Filled only when a select item of type "0" is present; the chapter popup lists these
	 * chapters.
	 */
	private List<Chapter> sectionItems;// 章节所含的章
	private FaqChapterInfo chapterInfo;// 章节提问信息
	private ChapterInputView inputView; // 输入布局
	private String showTitle;// 显示的标题
	private String chapterTitle;// 传入的标题
	private ChapterListPopup dropDownPopup;
	// 输入框
	private String pageNumber = "";
	/**
	 * These fields start empty and are overwritten only for inputs that are visible, so a hidden
	 * input is sent as an empty value.
	 */
	private String questionNumber = "";
	private String measureNumber = "";
	private String chapterId = "";
	private String chapterName = "";
	private LinearLayout contentLayout;

	@Override
	protected void initLayout() {
		setContentLayout(R.layout.select_chapter_activity);
	}

	@Override
	protected void initData() {
		// The intent supplies askinfo, chapterInfo, the title and showTitle; askInfo is reused and
		// extended when the ask page is opened.
		askInfo = (FaqAskInfo) getIntent().getSerializableExtra(
				"askinfo");
		chapterInfo = (FaqChapterInfo) getIntent().getSerializableExtra(
				"chapterInfo");
		chapterTitle = getIntent().getStringExtra("title");
		showTitle = getIntent().getStringExtra("showTitle");
		closeReceiver = new FaqAskCloseReciver(this);
		registerReceiver(closeReceiver, new IntentFilter(
				"com.obdera.faq.submit"));
	}

	@Override
	protected void initView() {
		contentLayout = (LinearLayout) findViewById(R.id.layout);
		// The input view is built in code and added to the layout before listeners are attached in
		// initListener.
		inputView = new ChapterInputView(this);
		contentLayout.addView(inputView);
		// 设置标题
		setTitleText(showTitle);
	}

	@Override
	protected void initListener() {
		inputView.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

		// chapterInfo must be non-null here; a null or empty item list leaves every optional input
		// hidden.
		chapterItems = chapterInfo.getSelectItems();

		if (chapterItems != null && chapterItems.size() > 0) {
			for (SelectItem selectItem : chapterItems) {
				applyChapterItem(selectItem);
			}
		}
	}

	/**
	 * 开启提问页面
	 */
	private void openAskWithChapter(ChapterSelection selection) {

		// The title joins both parts with ">"; for example, "Ch1" and "Sec2" give "Ch1>Sec2".
		String title = chapterTitle + ">"
				+ showTitle;
		askInfo.setTitle(title);
		askInfo.setAskType(1);
		askInfo.setUserName(UserSession.getUserName());
		askInfo.setChapterSelection(selection);
		Intent intent = new Intent(this, FaqAskActivity.class);
		intent.putExtra("askinfo", askInfo);
		startActivity(intent);
	}

	@Override
	public void reload() {
	}

	@Override
	public void closePage() {
		finish();
	}

	/**
	 * 根据提问项显示对应的输入框
	 */
	private void applyChapterItem(SelectItem item) {

		// A type "0" item loads the chapters for the popup; without one, sectionItems stays null.
		if ("0".equals(item.getType())) { // 存在章选项
			sectionItems = chapterInfo.getChapters();
			// 显示章信息
			inputView.showChapterInput();
		}

		String labelText = item.getLabel();

		// The label is matched against three fixed strings; any other label shows no input.
		if (labelText != null && !labelText.equals("")) {
			if ("页码".equals(labelText)) { // 存在页码选项
				inputView.showPageInput();
			} else if ("题号".equals(labelText)) { // 存在题号选项
				inputView.showQuestionInput();
			} else if ("节".equals(labelText)) { // 存在小节选项
				inputView.showMeasureInput();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The image button and the chapter field both open the chapter popup, hiding the keyboard
		// first.
		if (v == inputView.getImageButton()) {
			hideKeyboard();
			showChapterDropDown();
		} else if (v == inputView.getEtchapter()) {
			hideKeyboard();
			showChapterDropDown();
		} else if (v == inputView.getBt_next()) {
			submitQuestion();
		}
	}

	/**
	 * 校验输入后打开提问页面
	 */
	private void submitQuestion() {

		/** 以下是对输入框进行规范化限定 */
		if (inputView.getEtchapterll().getVisibility() == View.VISIBLE) {
			// The chapter name is re-read from the field, while chapterId is set only by a popup
			// selection.
			chapterName = inputView.getChapterNumber();
			if (!StringUtil.isNotEmpty(chapterName)) {
				ToastUtil.showToast(context, "请选择章节");
				return;
			}
		}
		if (inputView.getEtpage().getVisibility() == View.VISIBLE) { // 显示了页码输入框
			pageNumber = inputView.getPageNumber();
			// More than 5 characters is rejected (for example, "123456"); an empty value is caught
			// by the next check.
			if (pageNumber.length() < 0 || pageNumber.length() > 5) {
				ToastUtil.showToast(context, "请输入正确的页码");
				return;
			}
			if (!StringUtil.isNotEmpty(pageNumber)) {
				ToastUtil.showToast(context, "请输入页码");
				return;
			}
		}
		if (inputView.getEtnumber().getVisibility() == View.VISIBLE) { // 显示了题号输入框
			questionNumber = inputView.getQuestionrNumber();
			// Question numbers are limited to 6 characters, and empty input is caught by the check
			// below.
			if (questionNumber.length() < 0 || questionNumber.length() > 6) {
				ToastUtil.showToast(context, "请输入正确的题号");
				return;
			}
			if (!StringUtil.isNotEmpty(questionNumber)) {
				ToastUtil.showToast(context, "请输入题号");
				return;
			}
		}
		if (inputView.getEtmeasure().getVisibility() == View.VISIBLE) { // 显示了小节输入框
			measureNumber = inputView.getMeasureNumber();
			if (!StringUtil.isNotEmpty(measureNumber)) {
				ToastUtil.showToast(context, "请输入小节号");
				return;
			}
		}

		hideKeyboard();

		// Every field is set, including empty values for inputs that are not shown.
		ChapterSelection selection = new ChapterSelection();
		selection.setChapterName(chapterName);
		selection.setChapterId(chapterId);
		selection.setMeasureNumber(measureNumber);
		selection.setPageNumber(pageNumber);
		selection.setQuestionNumber(questionNumber);
		openAskWithChapter(selection);

	}

	/** 显示下拉框 */
	private void showChapterDropDown() {
		// Any existing popup is dismissed if it is showing and then discarded, so a fresh one is
		// built over the current sectionItems on every open.
		if (dropDownPopup != null) {
			if (dropDownPopup.isShowing()) {
				dropDownPopup.dismiss();
				dropDownPopup = null;
			}
			dropDownPopup = null;
		}

		if (dropDownPopup == null) {
			dropDownPopup = new ChapterListPopup(context, sectionItems,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// A tap closes the popup, records the chapter's id and name, and
							// writes the name into the chapter field.
							dropDownPopup.dismiss();
							dropDownPopup = null;
							Chapter chapter = (Chapter) parent
									.getItemAtPosition(position);
							chapterId = chapter.getId();
							chapterName = chapter.getName();

							inputView.setETchapteText(chapterName);
						}
					});
			if (!dropDownPopup.isShowing()) {
				dropDownPopup.showAsDropDown(inputView.getEtChapterLl());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A RESULT_OK from a launched activity is forwarded to this page's caller, and the page
		// finishes.
		if (resultCode == RESULT_OK) {
			setResult(resultCode);
			finish();
		}
	}

	/** 隐藏键盘 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when some view holds focus, because the window token is
		// taken from that view.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
