/*
 * Shows a list of Faq entries two to a row: getCount halves the list, and getView maps row n to
 * items 2n and 2n+1, filling each half with type label, board name, status text and icon, and
 * formatted content, then wiring its clicks. Entries with submit status 0 show an extra pair of
 * buttons and report through callback with code 12391 or 12390, while other entries open
 * FaqDetailActivity when tapped. callback must be set before any of those clicks, because the
 * listeners call it without a null check.
 */
package com.obdera.chinaacc.pad.faqNew.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.faqNew.callback.FaqConstants;
import com.obdera.chinaacc.pad.faqNew.callback.FaqItemListener;
import com.obdera.chinaacc.pad.faqNew.model.Faq;
import com.obdera.chinaacc.pad.faqNew.media.ContentFormatter;
import com.obdera.chinaacc.pad.faqNew.ui.FaqDetailActivity;
import com.obdera.chinaacc.pad.faqNew.view.holder.BoardItemHolder;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;

import java.util.List;

public class FaqBoardAdapter extends BaseAdapter {

	/**
	 * Both indices are overwritten by every getView call with the indices of the row being bound,
	 * so they carry nothing from one call to the next.
	 */
	private int leftIndex = 0;
	private int rightIndex = 0;

	private Context context;
	private List<Faq> items;
	private ContentFormatter helper;
	public FaqItemListener<Faq> callback;

	public FaqBoardAdapter(List<Faq> list,Context context) {
		this.items = list;
		this.context = context;
		helper = new ContentFormatter();
	}

	// Each row shows two questions side by side.
	@Override
	public int getCount() {
		if (items == null|| items.size() == 0) {
			return 0;
		}
		// Example: 5 items give 5/2+1 = 3 rows, and the third row holds only item 4 on its left; 4
		// items give exactly 2 rows.
		if (items.size() % 2 == 0) {
			return items.size() / 2;
		}
		return items.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		// A row holds two entries, so no single item or id is returned for a position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		BoardItemHolder holder;
		// First use of a row view: inflate the two-column layout and look up both halves' views
		// once, then keep them in the holder stored as the view's tag.
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.faq_board_listview_item, null);
			holder = new BoardItemHolder();
			holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.ll_left);
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.ll_right);
			
			holder.leftDraftLayout = (LinearLayout) holder.leftLayout.findViewById(R.id.draft_layout);
			holder.leftSubmitView = (TextView) holder.leftLayout.findViewById(R.id.faq_draft_submit);
			holder.leftDeleteView = (TextView) holder.leftLayout.findViewById(R.id.faq_draft_delete);
			holder.leftIconView = (ImageView) holder.leftLayout.findViewById(R.id.iv_icon);
			holder.leftTypeView = (TextView) holder.leftLayout.findViewById(R.id.tv_faqtype);
			holder.leftCourseView = (TextView) holder.leftLayout.findViewById(R.id.tv_faq_coursename);
			holder.leftStatusView = (TextView) holder.leftLayout.findViewById(R.id.tv_faq_status);
			holder.leftContentView = (TextView) holder.leftLayout.findViewById(R.id.tv_content);

			holder.rightDraftLayout = (LinearLayout) holder.rightLayout.findViewById(R.id.draft_layout);
			holder.rightSubmitView = (TextView) holder.rightLayout.findViewById(R.id.faq_draft_submit);
			holder.rightDeleteView = (TextView) holder.rightLayout.findViewById(R.id.faq_draft_delete);
			holder.rightIconView = (ImageView) holder.rightLayout.findViewById(R.id.iv_icon);
			holder.rightTypeView = (TextView) holder.rightLayout.findViewById(R.id.tv_faqtype);
			holder.rightCourseView = (TextView) holder.rightLayout.findViewById(R.id.tv_faq_coursename);
			holder.rightStatusView = (TextView) holder.rightLayout.findViewById(R.id.tv_faq_status);
			holder.rightContentView = (TextView) holder.rightLayout.findViewById(R.id.tv_content);

			convertView.setTag(holder);
		} else {
			holder = (BoardItemHolder) convertView.getTag();
		}
		leftIndex = position * 2;
		rightIndex = position * 2 + 1;
		
		// The right half is tagged with its list index, for example row 2 gets tag 5.
		holder.rightLayout.setTag(rightIndex);
		// Holds for any position below getCount, because the left index 2n is then at most size-1.
		if(leftIndex < items.size()){
			final Faq left = items.get(leftIndex);
			bindType(holder.leftTypeView,left);
			holder.leftCourseView.setText(left.getBoardName());
			bindStatus(holder.leftStatusView,left,holder.leftIconView);
			// The raw content goes through ContentFormatter.getTextContent, and the result is
			// parsed as HTML before display.
			String text = ContentFormatter.getTextContent(left.getFaqContent());
			holder.leftContentView.setText(Html.fromHtml(text));
			// The draft bar is shown or hidden on every bind, so a recycled row that earlier held
			// a status-0 entry does not keep showing its buttons.
			if(left.getSubmitStatus() == 0){
				holder.leftDraftLayout.setVisibility(View.VISIBLE);
				holder.leftDeleteView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onResult(left, 12391);
					}
				});
				holder.leftSubmitView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {		
						callback.onResult(left, 12390);
					}
				});
			}else{
				holder.leftDraftLayout.setVisibility(View.GONE);
			}
			// Taps that ContentFormatter.isRapidClick reports as too quick are dropped; a status-0
			// entry then reports 12391, the same code as its delete button, instead of opening the
			// detail screen.
			holder.leftLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!ContentFormatter.isRapidClick()){
						if(left.getSubmitStatus() == 0){
							callback.onResult(left, 12391);
						}else{
							openDetail(left);
						}
					}
				}
			});
			// For an odd-length list the last row has no right entry.
			if(rightIndex<items.size()){
				holder.rightLayout.setVisibility(View.VISIBLE);
				final Faq right = items.get(rightIndex);
				bindType(holder.rightTypeView,right);
				holder.rightCourseView.setText(right.getBoardName());
				bindStatus(holder.rightStatusView,right,holder.rightIconView);
				String text2 = ContentFormatter.getTextContent(right.getFaqContent());
				holder.rightContentView.setText(Html.fromHtml(text2));
				if(right.getSubmitStatus() == 0){
					holder.rightDraftLayout.setVisibility(View.VISIBLE);
					holder.rightDeleteView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							callback.onResult(right, 12391);
						}
					});
					holder.rightSubmitView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							callback.onResult(right, 12390);
						}
					});
				}else{
					holder.rightDraftLayout.setVisibility(View.GONE);
				}
				holder.rightLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!ContentFormatter.isRapidClick()){
							if(right.getSubmitStatus() == 0){
								callback.onResult(right, 12391);
							}else{
								openDetail(right);
							}
						}
					}
				});
			}else{
				// INVISIBLE rather than GONE keeps the right half's space in the row layout.
				holder.rightLayout.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	private void bindStatus(TextView statusView, Faq faq, ImageView iconView) {
		// isAnswer decides first, and only entries whose isAnswer is not "1" look at submit
		// status. With an answer whose createTime is non-empty, the text is that time parsed and
		// reformatted by DateUtil, followed by a label; otherwise only the label is shown.
		if("1".equals(faq.getIsAnswer())){
			if(faq.getAnswer()!=null && !StringUtil.isEmpty(faq.getAnswer().getCreateTime())){
				statusView.setText(DateUtil.format(DateUtil.parse(faq.getAnswer().getCreateTime()))+"  回复");
			}else{
				statusView.setText("回复");
			}
			iconView.setImageResource(R.drawable.icon_label_yhd);
		}else{
			if(faq.getSubmitStatus() == 0){
				statusView.setText("未发布");
				iconView.setImageResource(R.drawable.icon_label_cg);
			}else{
				statusView.setText("等待回复");
				iconView.setImageResource(R.drawable.icon_label_whd);
			}
		}
	}
	
	/**
	 * The callback receives the Faq and a result code from the draft buttons and from taps on
	 * status-0 entries.
	 */
	public void setCallback(FaqItemListener<Faq> callback) {
		this.callback = callback;
	}

	private void bindType(TextView typeView,Faq faq){
		// Any faqType other than "0" or "1", null included, falls through to the third label.
		if("0".equals(faq.getFaqType())){
			typeView.setText("针对题目的提问");
		}else if("1".equals(faq.getFaqType())){
			typeView.setText("针对课程的提问");
		}else {
			typeView.setText("针对答疑的提问");
		}
	}

	/**
	 * Passes the whole entry as the "faq" extra and FaqConstants.FROM_BOARD as "from", then starts
	 * the activity from the adapter's context.
	 */
	private void openDetail(Faq entity){
		Intent intent = new Intent(context,FaqDetailActivity.class);
		intent.putExtra("faq", entity);
		intent.putExtra("from", FaqConstants.FROM_BOARD);
		context.startActivity(intent);
	}
}
