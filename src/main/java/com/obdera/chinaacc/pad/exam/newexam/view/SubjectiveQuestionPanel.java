/*
 * Panel for subjective questions, inflated in setup, which must run before bindQuestion or
 * getZhuGuanUserAnswer. When questionType is 256, it offers an answer input and a self-scoring
 * seek bar, both hidden until the fraction button is tapped. The help button calls the listener's
 * onFragmentReady. For any other type, the input area is hidden and only a saved nonzero score is
 * shown as text.
 */
package com.obdera.chinaacc.pad.exam.newexam.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Question;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.UserAnswer;
import com.obdera.chinaacc.pad.exam.newexam.ui.fragment.QuestionFragment.QuestionFragmentListener;
import com.obdera.chinaacc.pad.exam.widget.MySeekBar;
import com.obdera.framework.util.StringUtil;

public class SubjectiveQuestionPanel extends LinearLayout {

	private int questionType;
	private Question question;
	/**
	 * May be null, and the help click checks for that before calling it.
	 */
	private QuestionFragmentListener listener;
	private LinearLayout container;
	private LinearLayout scoreLayout;
	private Button fractionButton;
	private Button helpButton;
	private MySeekBar scoreSeekBar;
	private EditText answerInput;
	private TextView scoreText;
	private TextView myScoreText;
	
	public SubjectiveQuestionPanel(Context context) {
		super(context);
	}

    public void setup(int questionType, QuestionFragmentListener listener) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_zhuguan_ques_exam, this, true);
		this.questionType = questionType;
		this.listener = listener;
		container = (LinearLayout) findViewById(R.id.do_ques_ll);
		// 获取主观题面版显示区
        if (questionType == 256) {
			scoreLayout = (LinearLayout) findViewById(R.id.scoreLayout);
			fractionButton = (Button) findViewById(R.id.btnFraction);
			helpButton = (Button) findViewById(R.id.btnHelp);
			scoreSeekBar = (MySeekBar) findViewById(R.id.scoreSeekBar);
			scoreText = (TextView) findViewById(R.id.questionScoreTextView);
			answerInput = (EditText) findViewById(R.id.inputAnswerEditText);
			bindClickListeners();
		} else {
			myScoreText = (TextView) findViewById(R.id.myScoreTextView);
			// For types other than 256, the score, input and button views stay null, so every
			// method that touches them runs only when questionType is 256.
			container.setVisibility(View.GONE);
		}
	}

	public void bindQuestion(Question question, UserAnswer userAnswer) {
		this.question = question;
		// 设置分数框默认状态为隐藏
		if (questionType == 256) {
			// The score area starts hidden on every bind, even when a saved answer is restored.
			scoreLayout.setVisibility(View.GONE);
			// 设置分数相关
			scoreText.setText(question.getScore() + "");
			// The seek bar works in tenths of a point. The score is multiplied before casting, so a
			// score of 2.5 gives a max of 25.
			scoreSeekBar.setMax((int) (question.getScore() * 10));
			if (userAnswer != null) {
				// 回显分数
				scoreSeekBar.setProgress((int) (userAnswer.getScore() * 10));
				// 显示用户答案
				answerInput.setText(userAnswer.getAnswer());
			}
		} else {
			// A score of exactly 0 is treated as no score, and the text stays hidden.
			if (userAnswer != null && userAnswer.getScore() != 0f) {
				myScoreText.setText("我的打分：" + userAnswer.getScore());
				myScoreText.setVisibility(View.VISIBLE);
			}
		}
	}

	public UserAnswer getZhuGuanUserAnswer() {
		UserAnswer userAnswer = new UserAnswer();
		userAnswer.setRightAnswer(question.getAnswer());
		userAnswer.setQuestionId(question.getId());
		userAnswer.setSubjective(true);
		// For other types, the returned UserAnswer carries only the right answer, the question id
		// and the subjective flag.
		if(questionType == 256) {
			String answer = answerInput.getText().toString();
			float score = scoreSeekBar.getSeekBarValue();
			// The answer and score are stored only when the answer is not empty, so a blank answer
			// with score 0 leaves both unset.
			if (!isEmptyAnswer(answer, score)) {
				userAnswer.setAnswer(answer);
				userAnswer.setScore(score);
			}
		}
		return userAnswer;
	}
	
	private boolean isEmptyAnswer(String answer, float score) {
		// The answer is empty only when the text is empty and the score test also holds, which a
		// score of 0 always does; typed text alone is enough to keep it.
		return StringUtil.isEmpty(answer) && (StringUtil.isEmpty("" + score) || score == 0.0 || score == 0f);
	}
	
	/**
	 * 点击事件
	 */
	public void bindClickListeners() {
		// 点击分数按钮
        fractionButton.setOnClickListener(new View.OnClickListener() {
			// 是否显示分数输入框
			public void onClick(View v) {
				// The score area and answer input are shown or hidden together, based on the score
				// area's current visibility.
				if (scoreLayout.getVisibility() == View.VISIBLE) { // 我要隐藏
					scoreLayout.setVisibility(View.GONE);
					answerInput.setVisibility(View.GONE);
				} else {// 我要显示
					scoreLayout.setVisibility(View.VISIBLE);
					answerInput.setVisibility(View.VISIBLE);
				}
			}
		});
		// 点击帮助按钮
        helpButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(listener != null){
					listener.onFragmentReady();
				}
			}
		});
	}
}
