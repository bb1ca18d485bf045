/*
 * Builds each Faq row from freshly created custom views rather than reusing them: an optional
 * header ParentItemView, an AskView filled with date, images, voice and text from the entry's
 * content, and an AnswerView when the entry has an answer. The fromSource string given at
 * construction decides whether the header appears.
 */
package com.obdera.chinaacc.pad.faqNew.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.baseui.adapter.BaseListAdapter;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.faqNew.callback.FaqConstants;
import com.obdera.chinaacc.pad.faqNew.model.Answer;
import com.obdera.chinaacc.pad.faqNew.model.Faq;
import com.obdera.chinaacc.pad.faqNew.view.AnswerView;
import com.obdera.chinaacc.pad.faqNew.view.AskView;
import com.obdera.chinaacc.pad.faqNew.view.ParentItemView;
import com.obdera.chinaacc.pad.faqNew.view.holder.LayoutHolder;

import java.util.List;

public class FaqDetailAdapter extends BaseListAdapter<Faq, LayoutHolder> {
	private String fromSource;
	/**
	 * Holds only the AskView created by the most recent fillItem call, and release acts on that
	 * one view.
	 */
	private AskView askView;
	public FaqDetailAdapter(Context context, List<Faq> list,String fromSource) {
		super(context, list);
		this.fromSource = fromSource;
	}

	@Override
	public int getLayoutId() {
		return R.layout.faq_detail_item;
	}

	@Override
	public LayoutHolder createHolder(View convertView) {
		LayoutHolder holder = new LayoutHolder();
		holder.layout = (LinearLayout)convertView.findViewById(R.id.faq_main_layout);
		return holder;
	}

	@Override
	public void fillItem(Faq entity, LayoutHolder holder) {
		// 复用的行先清掉上一次加入的视图
		holder.layout.removeAllViews();
		// The header is skipped only when fromSource equals FaqConstants.FROM_SOURCE; any other
		// value, null included, adds it.
		if(!FaqConstants.FROM_SOURCE.equals(fromSource)){
			ParentItemView parentView = new ParentItemView(context);
			parentView.hideArrow();
			parentView.setFaqSource(entity.getSource());
			parentView.bindItem(entity, false);
			parentView.hideIcon();
			parentView.hideStance();
			holder.layout.addView(parentView);
		}
		askView = new AskView(context);
		askView.setAskDate(entity.getCreateTime());
		askView.setAskImage(entity.getFaqContent());
		askView.setAskVoice(entity.getFaqContent());
		askView.setAskContent(entity.getFaqContent());
		// The uid is turned into a string and compared with the session uid, so a null session uid
		// gives false.
		if(String.valueOf(entity.getUid()).equals(UserSession.getUid())){
			askView.setMyown(true);
		}else{
			askView.setMyown(false);
		}
		holder.layout.addView(askView);
		// Both isAnswer "1" and a non-null answer are needed; otherwise the row ends after the ask
		// view.
		if("1".equals(entity.getIsAnswer())){
			AnswerView answerView = new AnswerView(context);
			Answer answer = entity.getAnswer();
			if(answer!=null){
				answerView.setAnswerContent(answer.getAnswerContent());
				answerView.setAnswerTime(answer.getCreateTime());
				holder.layout.addView(answerView);
			}
		}
	}
	
	public void release(){
		if(askView!=null){
			askView.animateVoice();
		}
	}
}
