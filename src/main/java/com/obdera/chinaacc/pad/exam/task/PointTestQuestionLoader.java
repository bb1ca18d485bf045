/*
 * Loads the questions for a point test through ExamRequest and delivers the result to the given
 * Handler as a Message. On success the message carries the request data. On failure it shows a
 * "暂无试题" toast and sends null. Without network nothing is sent.
 */
package com.obdera.chinaacc.pad.exam.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obdera.chinaacc.pad.course.player.pointtest.PointTest;
import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.chinaacc.pad.exam.newexam.request.ExamRequest;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.util.NetworkUtil;

/**
 * 根据考点测试加载试题，结果通过Handler发送
 * 
 * 
 */
public class PointTestQuestionLoader<S> {

	/**
	 * Used for both outcomes, so receivers tell success from failure by whether obj is null.
	 */
	private static final int CODE_LOAD_POINT_TEST_PAPER_OK = 9;

	private Context context;

	/**
	 * Results arrive through this handler's message queue.
	 */
	private Handler handler;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            接收结果的Handler
	 */
	public PointTestQuestionLoader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 根据考点测试获取试题
	 * 
	 * @param pointTest
	 */
	public void loadQuestionsByPointTest(final PointTest pointTest) {
		
		boolean netAvilable = NetworkUtil.isNetworkAvailable(context);
		
		// When offline, the method returns without a toast or a message, so the handler receives
		// nothing.
		if (netAvilable) {
			
			ExamRequest<S> examRequest = new ExamRequest<S>(
					ExamApiType.GET_QUESTION_BY_POINTTESTID, 
					new BuilderCallback<S>() {
				@Override
				public void onResult(BuilderStep<S> builderStep) {
					if(builderStep.getFlag()){
						sendResult(builderStep.getData(),CODE_LOAD_POINT_TEST_PAPER_OK);
					}else{
						Toast.makeText(context, "暂无试题", Toast.LENGTH_LONG).show();
						sendResult(null,CODE_LOAD_POINT_TEST_PAPER_OK);
					}
				}
			}, 0);
			// Both parameters must be set before start for the request to include them.
			examRequest.getConfig().putParam("testID", pointTest.getTestId());
			examRequest.getConfig().putParam("pointOpenType", pointTest.getOpenType());
			examRequest.start();
		}
	}

	private void sendResult(Object data, int resultCode) {
		// Message.obtain takes a message from the global pool instead of allocating a new one.
		Message msg = Message.obtain();
		msg.obj = data;
		msg.what = resultCode;
		handler.sendMessage(msg);
	}

}
