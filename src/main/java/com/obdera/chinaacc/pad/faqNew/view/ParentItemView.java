/*
 * Header row of a FAQ group. It shows what kind of question this is and the text it refers to, and
 * hands the caller an icon, an arrow, a spacer and a look-up label. bindItem picks a label from
 * the FAQ type code and fills in the content. The hide methods and setFaqSource let each caller
 * adjust the row. When isAdapter is true the content view is hidden before it is filled, so the
 * text is set but not shown.
 */
package com.obdera.chinaacc.pad.faqNew.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.faqNew.model.Faq;
import com.obdera.framework.util.StringUtil;

public class ParentItemView extends RelativeLayout {
	private TextView typeView;
	private TextView contentView;
	private ImageView arrowView, iconView;
	private TextView checkQuestionView;
	private View stanceView, rootView;
	private Context context;

	public ParentItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		rootView = View.inflate(context, R.layout.faq_main_parent_item, null);
		iconView = (ImageView) rootView.findViewById(R.id.faq_type_mianIcon);
		typeView = (TextView) rootView.findViewById(R.id.faq_mian_parent_faqtype);
		contentView = (TextView) rootView.findViewById(R.id.faq_mian_parent_qName_or_cName);
		checkQuestionView = (TextView) rootView.findViewById(R.id.tv_look_up);
		arrowView = (ImageView) rootView.findViewById(R.id.faq_mian_parent_arrow);
		stanceView = rootView.findViewById(R.id.faq_mian_parent_stance);
		addView(rootView);
	}

	public void bindItem(Faq faq, boolean isAdapter) {
		String type = faq.getFaqType();
		// A null type leaves every view as inflated; a code not handled below, such as "3", does
		// the same.
		if (type != null) {
			if (isAdapter) {
				hideContent();
			}
			// Only type "0" goes through Html.fromHtml. The other types are set as plain text, so
			// any tags in them show as written.
			if ("0".equals(type)) {
				typeView.setText("针对题目的提问");
				String content = faq.getQuestionContext();
				// Content that StringUtil reports as empty is replaced by "" before it is
				// displayed.
				content = StringUtil.isEmpty(content) ? "" : content;
				contentView.setText(Html.fromHtml(content));
				if (isAdapter) {
					// 占位文字不显示（setAnswerPlaceholder不起作用）
					setAnswerPlaceholder("");
				}
			} else if ("1".equals(type)) {
				typeView.setText("针对课程的提问");
				String content = faq.getQuestionContext();
				content = StringUtil.isEmpty(content) ? "" : content;
				contentView.setText(content);
			} else if ("2".equals(type)) {
				typeView.setText("针对答疑的提问");
				String content = faq.getQuestionContext();
				content = StringUtil.isEmpty(content) ? "" : content;
				contentView.setText(content);
			} else if ("".equals(type)) {
				typeView.setText("针对答疑的提问");
				String content = faq.getQuestionContext();
				content = StringUtil.isEmpty(content) ? "" : content;
				contentView.setText(content);
			}
		}
	}


	public void setAnswerPlaceholder(String answerPlaceholder) {		
	}
	
	public void hideStance() {
		stanceView.setVisibility(GONE);
	}
	
	public void hideIcon() {
		iconView.setVisibility(GONE);
	}

	/**
	 * Replaces the content text but not its visibility, so after hideContent the text stays
	 * hidden.
	 */
	public void setFaqSource(String faqSource) {
		contentView.setText(faqSource);
	}

	public void hideContent() {
		contentView.setVisibility(GONE);
	}

	public void hideArrow() {
		arrowView.setVisibility(GONE);
	}

	/**
	 * Hands out the look-up label so the caller can attach its own click handling.
	 */
	public TextView getCheckQuestion() {
		return checkQuestionView;
	}

}
