/*
 * Feeds question-number cells from a list of question ids, looking each id up in a status map for
 * its display order and in the done, right and error id lists for its colour and icon. The mode
 * given at construction decides which lists matter: 256 shows only done versus not done, 257 also
 * marks right and wrong answers. setDoneIds and updateData swap list references in place, so the
 * caller must ask the view to redraw afterwards.
 */
package com.obdera.chinaacc.pad.exam.newexam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 题目列表适配器
 */
public class ExamQuestionAdapter extends BaseAdapter {
	/**
	 * Caches a cell's child views on its tag so recycled cells skip findViewById; answerImage is
	 * looked up only in mode 257 and stays null otherwise.
	 */
	final class ViewHolder {
		TextView text;
		View doneImage;
		ImageView answerImage;
	}

	private ArrayList<String> questionIds;// 所有题目序号
	private ArrayList<String> doneIds;// 用户已经做过的题目序号
	private ArrayList<String> rightIds;// 回答正确的题目序号
	private ArrayList<String> errorIds;// 回答错误的题目序号
	private LayoutInflater inflater;// 布局
	private int mode;// 256：答题，257：查看对错
	/**
	 * Keyed by question id; a missing entry falls back to a fresh QuestionData when the cell is
	 * drawn.
	 */
	private HashMap<String, QuestionData> statusMap;

	public ExamQuestionAdapter(ArrayList<String> questionIds,
			Context context, ArrayList<String> doneIds,
			ArrayList<String> rightIds, ArrayList<String> errorIds,
			HashMap<String, QuestionData> statusMap, int mode) {
		super();
		this.questionIds = questionIds;
		this.doneIds = doneIds;
		this.rightIds = rightIds;
		this.errorIds = errorIds;
		this.statusMap = statusMap;
		this.mode = mode;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return questionIds.size();
	}

	@Override
	public Object getItem(int position) {
		return questionIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.exam_questionlist_item,
					null);
		}
		// The holder is read from the tag even for a freshly inflated view, where the tag is empty
		// and the holder is built below.
		holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.doneImage = convertView
					.findViewById(R.id.itemDoneImage);
			holder.text = (TextView) convertView.findViewById(R.id.itemText);
			// Only the 257 branch below reads answerImage, which is why it is looked up only in
			// that mode.
			if (mode == 257)
				holder.answerImage = (ImageView) convertView
						.findViewById(R.id.itemAnswerImage);
			convertView.setTag(holder);
		}
		QuestionData questionData = statusMap.get(questionIds.get(position));
		if (questionData == null)
			questionData = new QuestionData();
		// The label is the question order, with a child order above zero appended in angle
		// brackets: order 5 with child 2 gives 5<2>.
		String childQNumString = String.valueOf(questionData
				.getQuestionOrder());
		if (questionData.getChildOrder() > 0)
			childQNumString += "<"+String.valueOf(questionData.getChildOrder())+">";
		// Every branch sets both the background and the text colour, because a recycled cell still
		// carries the previous question's look.
		if (mode == 256) {
			if (doneIds.contains(questionIds.get(position))) {
				holder.doneImage
						.setBackgroundResource(R.drawable.exam_done_button);
				holder.text.setTextColor(Color.WHITE);
			} else {
				holder.doneImage
						.setBackgroundResource(R.drawable.exam_undo_button);
				holder.text.setTextColor(0xff555555);
			}
		} else if (mode == 257) {
			if (rightIds.contains(questionIds.get(position))) {
				holder.doneImage
						.setBackgroundResource(R.drawable.exam_right_button);
				holder.text.setTextColor(0xff555555);
				holder.answerImage.setVisibility(View.VISIBLE);
				holder.answerImage
						.setImageResource(R.drawable.exam_image_right);
			} else if (errorIds.contains(questionIds.get(position))) {
				holder.doneImage
						.setBackgroundResource(R.drawable.exam_error_button);
				holder.text.setTextColor(0xff555555);
				holder.answerImage.setVisibility(View.VISIBLE);
				holder.answerImage
						.setImageResource(R.drawable.exam_image_error);
			} else if (doneIds.contains(questionIds.get(position))) {
				holder.doneImage
						.setBackgroundResource(R.drawable.exam_done_button);
				holder.text.setTextColor(Color.WHITE);
				holder.answerImage.setVisibility(View.GONE);
			} else {
				holder.doneImage
						.setBackgroundResource(R.drawable.exam_undo_button);
				holder.text.setTextColor(0xff555555);
				holder.answerImage.setVisibility(View.INVISIBLE);
			}
		}
		holder.text.setText(childQNumString);

		return convertView;
	}

	/**
	 * 设置完成的题序号
	 * 
	 * @param doneIds
	 */
	public void setDoneIds(ArrayList<String> doneIds) {
		// Replaces the list reference only; nothing is redrawn until notifyDataSetChanged is
		// called.
		this.doneIds = doneIds;
	}

	/**
	 * 更新题目序号、已做题目序号和题目状态
	 * 
	 * @param newQuestionIds
	 * @param doneIds
	 * @param newStatusMap
	 */
	public void updateData(ArrayList<String> newQuestionIds,
			ArrayList<String> doneIds,
			HashMap<String, QuestionData> newStatusMap) {
		// mode, rightIds and errorIds stay as they were; getCount and getView read the new lists
		// on the next redraw.
		this.questionIds = newQuestionIds;
		this.doneIds = doneIds;
		this.statusMap = newStatusMap;
	}

}
