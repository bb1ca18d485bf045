package com.obdera.chinaacc.pad.exam.newexam.util;

import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.chinaacc.pad.exam.newexam.request.ExamRequest;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.log.Logger;

/**
 * 考试的提交操作
 */
public class ExamHelper {

	private static ExamHelper instance;

	public static synchronized ExamHelper getInstance() {
		if (instance == null) {
			instance = new ExamHelper();
		}
		return instance;
	}

	/**
	 * 提交做题数据，type 为 "4" 时提交错题（SAVE_ERROR_QUESTIONS，参数 errorQuestions）
	 */
	public <S> void submit(String param, String type) {
		if (!"4".equals(type)) {
			return;
		}
		BaseBuilder<S> request = new ExamRequest<S>(ExamApiType.SAVE_ERROR_QUESTIONS, new BuilderCallback<S>() {
			@Override
			public void onResult(BuilderStep<S> step) {
				Logger.info("ExamHelper", "提交错题：" + step.getFlag());
			}
		}, 1);
		request.getConfig().putParam("errorQuestions", param);
		request.start();
	}
}
