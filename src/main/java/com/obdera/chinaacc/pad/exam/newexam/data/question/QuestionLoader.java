/*
 * Pages question lists from the exam server for one of four commands and reports the outcome to a
 * Handler. load stores the query key, course and point, picks a page size for the command and
 * starts one request. Each request's callback reads a row count from the reply. While a full page
 * comes back, it moves the row window forward and restarts the same request object. When a short
 * or empty page arrives, or the request fails, it posts a message with what 13. The row window and
 * request fields are therefore shared by every callback of one load.
 */
package com.obdera.chinaacc.pad.exam.newexam.data.question;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.chinaacc.pad.exam.newexam.request.ExamRequest;
import com.obdera.chinaacc.pad.exam.newexam.util.ApiUtil;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;

import java.util.List;

/**
 * 题目数据加载器
 * 
 */
public class QuestionLoader<S> {
	/**
	 * Each request is kept in a field so that its own callback can change the row params and start
	 * it again for the next page.
	 */
	private BaseBuilder<S> subjectRequest; // 从网络加载科目下全部题目
	private BaseBuilder<S> errorRequest; // 从网络加载错题
	private BaseBuilder<S> pointRequest; // 从网络加载章节下的题目
	private BaseBuilder<S> subjectTypeRequest; // 从网络加载科目下题型为自选组卷的题目

	private Handler handler;
	private ApiUtil helper;
	private Context context;

	private String queryKey; //请求主键（KEY）
	private String siteCourseId;//课程id
	private String pointId; //知识点Id
	/**
	 * Row bounds are sent to the server as strings; the first page runs from row 0 to rowsPerPage.
	 */
	private int fromRow = 0; //分页从？条开始
	/**
	 * This takes the static pageSize when the object is built, but the constructor then sets it to
	 * 0 and resetPaging sets it to rowsPerPage.
	 */
	private int toRow = pageSize;//分页到？条结束
	/**
	 * Static: the last page size set by any loader. Paging uses each loader's own rowsPerPage,
	 * which resetPaging picks for the command.
	 */
	public static int pageSize = 0;//每页请求条数
	private int rowsPerPage = 0;//本加载器每页请求条数
	/**
	 * For a cmd other than 5 to 8, load only stores its three arguments; no request starts and no
	 * message is posted.
	 */
	private int cmd;//命令（5、加载科目下全部题目 6、根据知识点加载错误题目,7、加载科目下题型为自选组卷的题目，8、根据知识点、课程获得题目信息）

	/**
	 * Only the cmd 5 and 7 paths fill this from UserSession. The error and point requests send
	 * whatever it holds, which stays null unless an earlier subject load on this same loader set
	 * it.
	 */
	private String eduSubjectId = null;// 科目ID

	/**
	 * 初始化题目的加载参数
	 * */
	public QuestionLoader(Context context, Handler handler, int cmd) {
		this.context = context;
		helper = new ApiUtil(context);
		this.handler = handler;
		this.cmd = cmd;

		// Row bounds start empty; load() sets them through resetPaging.
		pageSize = 0;
		fromRow = 0;
		toRow = 0;
	}

	/** 加载题目信息列表到界面 */
	public void load(String queryKey, String siteCourseId, String pointId) {
		this.queryKey = queryKey;
		this.siteCourseId = siteCourseId;
		this.pointId = pointId;
		// Commands 5 and 7 page 200 rows at a time, and 6 and 8 page 50. load must run before any
		// callback, because paging starts from the window that resetPaging sets here.
		switch (cmd) {
		case 5: // 加载科目下全部题目
			resetPaging(200);
			loadSubjectQuestions(queryKey, siteCourseId);
			break;
		case 6: // 根据知识点加载错题
			resetPaging(50);
			loadErrorQuestions(pointId, siteCourseId);
			break;
		case 7: // 加载科目下题型为自选组卷的题目
			resetPaging(200);
			loadSubjectQuestionsByType(queryKey, siteCourseId);
			break;
		case 8: // 根据知识点、课程加载题目
			resetPaging(50);
			loadPointQuestions(pointId, siteCourseId);
			break;
		}
	}

	/** 初始化分页 */
	private void resetPaging(int size) {
		// Each call sets the page size and restarts the row window at the first page.
		pageSize = size;
		rowsPerPage = size;
		fromRow = 0;
		// toRow equals rowsPerPage only on the first page. The callbacks use this to tell an empty
		// first page apart from an empty later one.
		toRow = rowsPerPage;
	}

	/**
	 * 1、加载科目下全部题目(每200条为一页)
	 * */
	private void loadSubjectQuestions(String queryKey, String siteCourseId) {
		// With any other queryKey no request starts and the Handler receives no message.
		if ("by_subjectid_reques_all".equals(queryKey)) {
			eduSubjectId = UserSession.getSubjectId();
			subjectRequest = new ExamRequest<S>(ExamApiType.GET_QUESTION_BY_EDUSUBJECTID,
					new BuilderCallback<S>() {

						@Override
						public void onResult(BuilderStep<S> step) {
							if (step.getFlag()) {
								List<S> list = step.getData();
								if (list != null && list.size() > 0) {
									// The first element of the reply is read as the number of rows
									// in this page, and a non-Integer there throws
									// ClassCastException. A null or empty list posts nothing at
									// all.
									int totalpage = (Integer) list.get(0);
									if (totalpage > 0) {
										// 表示还有数据，如还需要则再拉取200条
										if (totalpage  == rowsPerPage) {
											fromRow = toRow + 1;
											toRow = toRow + rowsPerPage;
											if (subjectRequest != null) {
												subjectRequest.getConfig().putParam("fromRow",fromRow + "");
												subjectRequest.getConfig().putParam("toRow", toRow + "");
												subjectRequest.start();
											}
										}else {
											//发信息结束分页
											sendResult(null, 13, 100);
										}
									} else {
										// 表示后面没数据了
										if (toRow == rowsPerPage) {
											// An empty first page posts the no-questions text with
											// arg1 101. An empty later page ends paging with arg1
											// 100, as a short page does.
											sendResult("没有相关题目", 13, 101);
										} else if (toRow > rowsPerPage) {
											// 非第一页，表示界面上已显示有数据
											sendResult(null, 13, 100);
										}
									}
								}
							}else {
								// A failed request posts what 13 with arg1 101 and no text, on any
								// page.
								sendResult(null, 13, 101);
							}
						}
					});
			// Apart from the cmd value, the only param difference between the two subject paths is
			// type 2 here against type 1 in the type-filtered load. The first page goes out with
			// fromRow 0 and the toRow that resetPaging set.
			subjectRequest.getConfig().putParam("isNewApi", "1");
			subjectRequest.getConfig().putParam("pointID", pointId);
			subjectRequest.getConfig().putParam("siteCourseID", siteCourseId);
			subjectRequest.getConfig().putParam("eduSubjectID", eduSubjectId);
			subjectRequest.getConfig().putParam("cmd", "" + cmd);
			subjectRequest.getConfig().putParam("type", "2");
			subjectRequest.getConfig().putParam("fromRow", "" + fromRow);
			subjectRequest.getConfig().putParam("toRow", "" + toRow);
			subjectRequest.start();
		}
	}

	/**
	 * 2、根据知识点加载错题信息
	 * */
	private void loadErrorQuestions(String pointID, String siteCourseId) {
		// The callback follows the same paging and result rules as loadSubjectQuestions, with a
		// 50-row page, so the windows run 0–50, then 51–100.
		errorRequest = new ExamRequest<S>(ExamApiType.GET_MYERRORQUES_BY_POINT,
				new BuilderCallback<S>() {

					@Override
					public void onResult(BuilderStep<S> step) {
						if (step.getFlag()) {
							List<S> list = step.getData();
							if (list != null && list.size() > 0) {
								int totalpage = (Integer) list.get(0);
								if (totalpage > 0) {
									// 表示还有数据，如还需要则再拉取下一页
									if (totalpage  == rowsPerPage) {
										fromRow = toRow + 1;
										toRow = toRow + rowsPerPage;
										if (errorRequest != null) {
											errorRequest.getConfig().putParam("fromRow",fromRow + "");
											errorRequest.getConfig().putParam("toRow", toRow + "");
											errorRequest.start();
										}
									}else {
										//发信息结束分页
										sendResult(null, 13, 100);
									}
								} else {
									// 表示后面没数据了
									if (toRow == rowsPerPage) {
										sendResult("没有相关题目", 13, 101);
									} else if (toRow > rowsPerPage) {
										// 非第一页，表示界面上已显示有数据
										sendResult(null, 13, 100);
									}
								}
							}
						}else {
							sendResult(null, 13, 101);
						}
					}
				});
		// Unlike the subject paths, this path runs for any queryKey. It sends isNewApi 0 and
		// passes the subject as subjectID rather than eduSubjectID.
		errorRequest.getConfig().putParam("isNewApi", "0");
		errorRequest.getConfig().putParam("pointID", pointID);
		errorRequest.getConfig().putParam("siteCourseID", siteCourseId);
		errorRequest.getConfig().putParam("subjectID", eduSubjectId);
		errorRequest.getConfig().putParam("cmd", "" + cmd);
		errorRequest.getConfig().putParam("fromRow", "" + fromRow);
		errorRequest.getConfig().putParam("toRow", "" + toRow);
		errorRequest.start();
	}

	/**
	 * 3、加载科目下题型为自选组卷的题目
	 * */
	private void loadSubjectQuestionsByType(String queryKey, String siteCourseId) {
		if ("by_subjectid_reques_all".equals(queryKey)) {
			eduSubjectId = UserSession.getSubjectId();
			// This uses the same API type as loadSubjectQuestions, so the request differs only by
			// the cmd and type params sent below.
			subjectTypeRequest = new ExamRequest<S>(ExamApiType.GET_QUESTION_BY_EDUSUBJECTID,
					new BuilderCallback<S>() {

						@Override
						public void onResult(BuilderStep<S> step) {
							if (step.getFlag()) {
								List<S> list = step.getData();
								if (list != null && list.size() > 0) {
									int totalpage = (Integer) list.get(0);
									if (totalpage > 0) {
										// 表示还有数据，如还需要则再拉取200条
										if (totalpage  == rowsPerPage) {
											fromRow = toRow + 1;
											toRow = toRow + rowsPerPage;
											if (subjectTypeRequest != null) {
												subjectTypeRequest.getConfig().putParam("fromRow",fromRow + "");
												subjectTypeRequest.getConfig().putParam("toRow", toRow + "");
												subjectTypeRequest.start();
											}
										}else {
											//发信息结束分页
											sendResult(null, 13, 100);
										}
									} else {
										// 表示后面没数据了
										if (toRow == rowsPerPage) {
											sendResult("没有相关题目", 13, 101);
										} else if (toRow > rowsPerPage) {
											// 非第一页，表示界面上已显示有数据
											sendResult(null, 13, 100);
										}
									}
								}
							}else {
								sendResult(null, 13, 101);
							}
						}
					});
			subjectTypeRequest.getConfig().putParam("isNewApi", "1");
			subjectTypeRequest.getConfig().putParam("pointID", pointId);
			subjectTypeRequest.getConfig().putParam("siteCourseID", siteCourseId);
			subjectTypeRequest.getConfig().putParam("eduSubjectID", eduSubjectId);
			subjectTypeRequest.getConfig().putParam("cmd", "" + cmd);
			subjectTypeRequest.getConfig().putParam("type", "1");
			subjectTypeRequest.getConfig().putParam("fromRow", "" + fromRow);
			subjectTypeRequest.getConfig().putParam("toRow", "" + toRow);
			subjectTypeRequest.start();
		}
	}

	/**
	 * 4、根据知识点、课程加载题目信息
	 * */
	private void loadPointQuestions(String pointID, String siteCourseId) {
		// The callback repeats the 50-row paging of the error path, restarting pointRequest for
		// each full page.
		pointRequest = new ExamRequest<S>(ExamApiType.GET_QUESTION_BY_POINTID,
				new BuilderCallback<S>() {

					@Override
					public void onResult(BuilderStep<S> step) {
						if (step.getFlag()) {
							List<S> list = step.getData();
							if (list != null && list.size() > 0) {
								int totalpage = (Integer) list.get(0);
								if (totalpage > 0) {
									// 表示还有数据，如还需要则再拉取下一页
									if (totalpage  == rowsPerPage) {
										fromRow = toRow + 1;
										toRow = toRow + rowsPerPage;
										if (pointRequest != null) {
											pointRequest.getConfig().putParam("fromRow",fromRow + "");
											pointRequest.getConfig().putParam("toRow", toRow + "");
											pointRequest.start();
										}
									}else {
										//发信息结束分页
										sendResult(null, 13, 100);
									}
								} else {
									// 表示后面没数据了
									if (toRow == rowsPerPage) {
										sendResult("没有相关题目", 13, 101);
									} else if (toRow > rowsPerPage) {
										// 非第一页，表示界面上已显示有数据
										sendResult(null, 13, 100);
									}
								}
							}
						}else {
							sendResult(null, 13, 101);
						}
					}
				});
		// Like the subject paths it sends isNewApi 1, but like the error path it passes the point
		// as pointID and the subject as subjectID.
		pointRequest.getConfig().putParam("isNewApi", "1");
		pointRequest.getConfig().putParam("pointID", pointID);
		pointRequest.getConfig().putParam("siteCourseID", siteCourseId);
		pointRequest.getConfig().putParam("subjectID", eduSubjectId);
		pointRequest.getConfig().putParam("cmd", "" + cmd);
		pointRequest.getConfig().putParam("fromRow", "" + fromRow);
		pointRequest.getConfig().putParam("toRow", "" + toRow);
		pointRequest.start();
	}
	
	/** 发送结果通知 */
	private void sendResult(Object obj, int what, int arg) {
		// The Handler receives the message on its own looper thread. What is always 13; arg1 100
		// marks the end of paging, arg1 101 marks an empty first page or a failure, and obj
		// carries optional text.
		Message msg = Message.obtain();
		msg.obj = obj;
		msg.what = what;
		msg.arg1 = arg;
		handler.sendMessage(msg);
	}
}
