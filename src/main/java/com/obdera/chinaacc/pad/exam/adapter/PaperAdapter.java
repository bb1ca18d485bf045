/*
 * Shows the exam papers of one center and, on a tap, decides whether the user may start the tapped
 * paper. Without a purchase only the first few papers open, and a tap on a locked one shows a
 * dialog from completionGuard. For papers with an attempt limit, the local attempt count from the
 * exam database is checked against the limit, together with a count fetched from the server when a
 * network is available. If a saved progress snapshot still has unanswered questions the user is
 * asked whether to continue, then the question activity is started with the center, the paper and
 * a command value.
 */
package com.obdera.chinaacc.pad.exam.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.update.UpdateChecker;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamProgress;
import com.obdera.chinaacc.pad.exam.newexam.db.ExamDbReader;
import com.obdera.chinaacc.pad.exam.newexam.request.ExamRequest;
import com.obdera.chinaacc.pad.exam.newexam.ui.DoQuestionNewActivity;
import com.obdera.chinaacc.pad.exam.newexam.util.ExamHelper;
import com.obdera.chinaacc.pad.exam.ui.CenterPaperActivity;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.startup.common.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 试卷列表适配器
 */
public class PaperAdapter<S> extends BaseAdapter implements View.OnClickListener,
		BuilderCallback<S>
{

	private LayoutInflater inflater;
	private ArrayList<ExamPaper> papers;
	/**
	 * Papers at index unlockedCount or beyond need a purchase; the constructor sets the real
	 * value.
	 */
	private int unlockedCount=1;
	/**
	 * Holds the position last bound in getView.
	 */
	private int position;
	private ExamCenter paperSet;
	private CenterPaperActivity activity;
	/**
	 * Paper from the last tapped row, read by startSelectedPaper and later by the server callback.
	 */
	private ExamPaper selectedPaper;
	private BaseBuilder<S> submitRequest;
	private UpdateChecker completionGuard;

	public PaperAdapter(CenterPaperActivity activity,
			ArrayList<ExamPaper> papers, ExamCenter paperSet) {
		this.activity = activity;
		this.paperSet = paperSet;
		inflater = LayoutInflater.from(activity);
		this.papers = papers;
		completionGuard = new UpdateChecker(activity);
		// More than 5 papers open the first 3 for free, otherwise only the first one.
		if(papers.size()>5){
			unlockedCount=3;
		}else{
			unlockedCount=1;
		}
	}

	@Override
	public int getCount() {
		return papers.size();
	}

	@Override
	public Object getItem(int position) {
		return papers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.exam_paper_item, null);
		}
		PaperListViewHolder holder = (PaperListViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new PaperListViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleTextView);
			holder.titleLayout = convertView.findViewById(R.id.title_layout);
			holder.titleLayout.setOnClickListener(this);
		}

		ExamPaper paper = papers.get(position);
		this.position = position;
		// The tag lets onClick find the paper for the tapped row.
		holder.titleLayout.setTag(paper);
		holder.titleView.setText(paper.getPaperName());
		// A row counts as locked when the user has not bought access and its index is past
		// unlockedCount - 1.
		if(!UserSession.isBuy()&&position>unlockedCount-1){
			holder.titleView.setTextColor(0xFFC0C0C0);
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.exam_text));
		}else{
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.exam_text));
		}
		return convertView;
	}

	@Override
	public void onResult(BuilderStep<S> step) {

	}

	class PaperListViewHolder {
		public TextView titleView;
		public View titleLayout;
	}

	@Override
	public void onClick(View v) {
		// The tag set in getView gives the tapped ExamPaper.
		selectedPaper = (ExamPaper) v.getTag();
		switch (v.getId()) {
		case R.id.title_layout:
			// The index is looked up in the list, so it follows the same locking rule getView
			// uses.
			int index=papers.indexOf(selectedPaper);
			//未开通时只能做前几套题，否则弹框提示
			if(!UserSession.isBuy()&&index>=unlockedCount){
				// A locked paper shows the guard dialog and stops here.
				completionGuard.showDialog(false);
				break;
			}
		// Reached directly or by falling through from an unlocked title_layout tap.
		default:
			if (selectedPaper != null) {
				startSelectedPaper();
			}
			break;
		}
	}

	/**
	 * 试题点击事件
	 */
	private void startSelectedPaper() {
		// Attempt limit; zero or less means the paper has no limit.
		final int maxTimes = selectedPaper.getContestTimes();
		Context context = activity;
		// The center id is held as a string; a non-numeric id throws NumberFormatException here.
		final int paperSetId = Integer.parseInt(paperSet.getCenterId());
		final int paperId = selectedPaper.getPaperId();
		// Attempts already recorded locally for this center and paper.
		final int doneTimes = ExamDbReader.queryDoneTimes(paperSetId, paperId);
		if (NetworkUtil.isConnected(context)) {
			// Only limited papers ask the server for a count; unlimited ones go straight to the
			// progress check.
			if (maxTimes > 0) {
				// 向服务器提交组卷, 得到操作次数, 与本地次数进行比较
				submitRequest = new ExamRequest<S>(
						ExamApiType.PAPER_SUBMIT,
						new BuilderCallback<S>() {
							@Override
							public void onResult(BuilderStep<S> step) {
								// A null step is ignored, and the loading dialog stays until a
								// non-null step arrives.
								if (step != null) {
									DialogHelper.dismiss(activity);
									List<S> list = step.getData();
									if (list == null) {
										return;
									}
									int serverTimes = 0;
									if (list.size() > 0) {
										// The first element of the result is taken as the server's
										// attempt count; an empty list counts as 0.
										serverTimes = (Integer) list.get(0);
									}
									// In effect the larger of the two counts is tested against the
									// limit: with limit 3, local 3 and server 1 block, local 1 and
									// server 3 block, and local 2 and server 1 allow.
									if (serverTimes < doneTimes) {
										// 如果服务器操作次数小于本地的次数
										if (doneTimes >= maxTimes) {
											// 如果本地操作次数已经超过限制, 那么不允许操作
											Toast.makeText(activity,
													"这套题只允许做" + maxTimes
															+ "次", Toast.LENGTH_SHORT)
													.show();
										} else {
											// 如果本地操作次数未超限制, 那么允许操作
											checkProgressThenStart(
													selectedPaper,
													0);
										}
									} else {
										// 如果服务器操作次数大于等于本地的次数
										if (serverTimes >= maxTimes) {
											// 如果服务器操作次数已经超过限制, 那么不允许操作
											Toast.makeText(activity,
													"这套题只允许做" + maxTimes
															+ "次", Toast.LENGTH_SHORT)
													.show();
										} else {
											// 如果服务器操作次数未超限制, 那么允许操作
											checkProgressThenStart(	selectedPaper,	0);
										}
									}
								}
							}
						});
				// The request sends the paper's view id under paperViewID.
				submitRequest.getConfig().putParam("paperViewID",
						selectedPaper.getPaperViewId());
				submitRequest.start();
			} else {
				// 无次数限制, 提醒先前的进度
				checkProgressThenStart(selectedPaper,
						0);
			}
		} else {
			// Offline, only the local count can be checked against the limit.
			if (maxTimes > 0) {
				if (doneTimes >= maxTimes) {
					// 本地次数不够的情况
					Toast.makeText(activity, "这套题只允许做" + maxTimes + "次",
							Toast.LENGTH_SHORT).show();
				} else {
					// 提醒进度
					checkProgressThenStart(selectedPaper,
							0);
				}
			} else {
				// 提醒进度
				checkProgressThenStart(selectedPaper,
						0);
			}
		}
	}

	/**
	 * 提醒进度, 然后进入目标页面.
	 */
	private void checkProgressThenStart(final ExamPaper paper, final int cmd) {
		ExamProgress progress = null;
		try {
			progress = ExamHelper.loadProgress(activity, paper, paperSet);
			if (progress != null) {
				// The date shows the month and day of the snapshot's submit time.
				SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
				String date = sdf.format(progress.getSubmitTime());
				// Unanswered count is total minus answered, e.g. 50 and 42 leave 8; zero or less
				// opens the paper without asking.
				int left = progress.getTotal() - progress.getAnsweredCount();
				if (left > 0) {
					showUnfinishedDialog(paper, cmd, "" + left, date);
					return;
				}
			}
		} catch (Exception e) {
			// 如果校验进度出错, 那么也执行目标 Activity
			e.printStackTrace();
			// Any failure while reading progress is logged, and the paper still opens below.
			Logger.error(PaperAdapter.class.getSimpleName() + ".junction",
					e.getMessage());
		}
		// 如果没有进度快照, 那么启动目标 Activity
		launchPaper(cmd, paper);
	}

	/**
	 * 显示"继续上次做题"对话框
	 */
	private void showUnfinishedDialog(final ExamPaper paper,final int cmd, String left, String date) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.show();
		ConfirmDialog.ConfirmDialogViews views = dialog.getPromptLayout();
		// The prompt combines the snapshot date and the number of unanswered questions.
		String message = date + " 做\"全部\"题:有" + left + "道尚未完成,要继续做题吗?";
		views.messageView.setText(message);
		views.exitButton.setText("继续");
		views.cancelButton.setText("不继续");

		// 继续
		dialog.setExitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Continuing keeps the saved progress and launches with command 0.
				launchPaper(0, paper);
			}
		});
		// 不继续
		views.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Declining with command 0 clears the saved snapshot before the paper opens.
				if(cmd==0){
					ExamHelper.clearProgress(activity, paper,PaperAdapter.this.paperSet);
				}
				launchPaper(cmd, paper);
			}
		});
	}

	/**
	 * 启动目标Activity
	 */
	private void launchPaper(int cmd, ExamPaper paper) {
		// 取得position
		int index = papers.indexOf(paper);
		// The activity is told which paper row to mark, using the paper's index in this list.
		activity.setSelectedIndex(index);
		Intent intent = new Intent(activity, DoQuestionNewActivity.class);
		intent.putExtra("center", paperSet);
		intent.putExtra("paper", paper);
		// Every call from this class passes 0 as the command.
		intent.putExtra("cmd", cmd);
		activity.startActivity(intent);
	}
}
