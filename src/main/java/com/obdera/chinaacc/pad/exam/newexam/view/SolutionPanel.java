/*
 * Fills the analysis panel from a Question: the right-answer line, the user's answer line with a
 * correct or wrong verdict, and the analysis text. The string "null" is treated like an empty
 * value for all three. The colors of both answer views follow the verdict. After each showSolution
 * call, the text size is reset to the large dimension.
 */
package com.obdera.chinaacc.pad.exam.newexam.view;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Question;
import com.obdera.chinaacc.pad.exam.newexam.util.CommonUtils;
import com.obdera.framework.util.StringUtil;

/*
 * 解析面板
 * 
 */
public class SolutionPanel extends LinearLayout {

	private CommonContentView rightAnswerView;
	private TextView userAnswerView;
	private CommonContentView solutionView;
	private LinearLayout answerContainer;
	/**
	 * Once a question with no options sets this to true, showSolution never sets it back, so later
	 * calls on the same panel keep the vertical layout and omit the verdict.
	 */
	private boolean noOptions = false;

	public SolutionPanel(Context context) {
		super(context);
		initViews();
	}

	public void setTextSize(int sizePx) {
		rightAnswerView.setContentTextSize(sizePx);
		applyLineSpacing(userAnswerView, sizePx);
		solutionView.setContentTextSize(sizePx);
	}

	private void applyLineSpacing(TextView target, int sizePx) {
		// The spacing is derived from the pixel size by CommonUtils, and the multiplier of 1 means
		// only that extra amount is added between lines.
		float lineSpacingExtra = CommonUtils.getLineSpacing(sizePx);
		target.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
		target.setLineSpacing(lineSpacingExtra, 1f);
	}
	

	/**
	 * 初始化视图
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_solution_panel, this, true);
		rightAnswerView = (CommonContentView) findViewById(R.id.tv_rightanswer);
		rightAnswerView.setTextColorValue(R.color.do_ques_right_answer1);
		userAnswerView = (TextView) findViewById(R.id.tv_useranswer);
		solutionView = (CommonContentView) findViewById(R.id.tv_answer_solution);
		solutionView.setTextColorValue(R.color.answer_analysis);
		answerContainer = (LinearLayout) findViewById(R.id.ll_rightanswer_usreanswer);
	}

	/**
	 * 绑定解析面板上的各种数据
	 * @param question
	 */
	public void showSolution(Question question) {
		String rightAnswer = question.getAnswer();
		String userAnswer = question.getUserAnswer();
		
		if (question.getOptions().size() == 0) {
			noOptions = true;
			// 无选项时，把用户回答和正确回答展示在不同的行
			answerContainer.setOrientation(LinearLayout.VERTICAL);
		}
		//设置正确答案
		if (!"null".equals(rightAnswer) && !StringUtil.isEmpty(rightAnswer)) {
			rightAnswerView.setContent("正确答案：" + rightAnswer, "#70cf40");
		} else {
			rightAnswerView.setContent("正确答案：暂无", "#19c397");
		}
		// 设置用户答案及正确/错误（无选项时不显示对错）
		if (!"null".equals(userAnswer) && !StringUtil.isEmpty(userAnswer)) {
			userAnswerView.setVisibility(View.VISIBLE);
			// An answer counts as correct only on an exact string match, so "BA" against "AB" is
			// shown as wrong. With no options, the answer is always colored as right.
			if(noOptions
					|| userAnswer.equals(rightAnswer)){
				userAnswerView.setTextColor(getResources().getColor(
						R.color.do_ques_right_answer1));
				rightAnswerView.setTextColorValue(R.color.do_ques_right_answer1);
				// The parsed HTML is joined into a String with +, so any markup styling in the
				// answer becomes plain text.
				userAnswerView.setText("您的答案：" + Html.fromHtml(userAnswer
						+ ( noOptions ? "" : "  回答正确")));
			} else {
				userAnswerView.setTextColor(getResources().getColor(
						R.color.do_ques_wrong_answer1));
				rightAnswerView.setTextColorValue(R.color.do_ques_wrong_answer1);
				userAnswerView.setText("您的答案：" + Html.fromHtml(userAnswer + "  回答错误"));
			}
		}else{
			// The view is hidden, but it still gets placeholder text for the case where it is
			// shown later.
			userAnswerView.setVisibility(View.GONE);
			userAnswerView.setText("您的答案：无");
		}
		// 设置解析
		if (!"null".equals(question.getAnalysis()) && !StringUtil.isEmpty(question.getAnalysis())) {
			solutionView.setContent(question.getAnalysis());
		} else {
			solutionView.setContent("暂无");
		}
		applyLargeTextSize(getContext());
	}
	
	private void applyLargeTextSize(Context context) {
		setTextSize(context.getResources().getDimensionPixelSize(R.dimen.text_large));
	}
}
