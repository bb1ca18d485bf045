/*
 * Shows the courseware groups of the current course in a pull-to-refresh list, selects one
 * courseware and passes it to the host activity, then slides the list area away. onCreateView
 * binds the views and loads cached groups from CourseCacheDao, using the paid or free set
 * according to UserSession.isBuy. When online it then refreshes from the network. Each load path
 * that has data selects a first courseware through selectCware, which records selectedId,
 * highlights it in the adapter and calls the activity's ResultCallback. A Handler message with
 * what 9527, posted three seconds after loading, hides the area; clicking an item cancels that
 * message and hides the area at once.
 */
package com.obdera.chinaacc.pad.course.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.db.CourseCacheDao;
import com.obdera.chinaacc.pad.app.entity.CourseGroup;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.adapter.CwareListAdapter;
import com.obdera.chinaacc.pad.course.download.ResultCallback;
import com.obdera.chinaacc.pad.course.loader.CwareFreeRequest;
import com.obdera.chinaacc.pad.course.loader.CwareRequest;
import com.obdera.chinaacc.pad.course.url.CourseRequestType;
import com.obdera.chinaacc.pad.course.model.CwareDetail;
import com.obdera.classroom.cwarepackage.util.CwarePathUtil;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件列表(学期,年份等)
 */
public class CwareFragment extends Fragment {

	// 显示列表
	XListView cwareListView;
	/**
	 * Created by the first showList call, so it stays null until a list has been shown.
	 */
	CwareListAdapter adapter;
	// 加载中
	ProgressBar loadingBar;
	// 根View
	View rootView;

	// 数据
	List<CourseGroup> items = new ArrayList<CourseGroup>();
	// 切换结果监听器
	ResultCallback listener;

	/**
	 * 课件标题
	 */
	String selectedTitle = "";
	/**
	 * 课件ID
	 */
	String selectedId = "";
	// 学期索引
	int selectedYearIndex = 0;

	// 课件区是否显示
	boolean isRootShown = true;
	// 选择栏
	LinearLayout yearTabLayout;
	// 选择年
	TextView leftYearTab, rightYearTab;
	// 点击隐藏课件区
	View hiddenTextView;

	/**
	 * Every message hides the courseware area, whatever its what. postTimeout sends 9527 with a
	 * delay, and the item click removes pending 9527 messages so a stale hide cannot fire after
	 * the area is shown again.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			hideRootView();
			return true;
		}
	});

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ResultCallback, or this cast throws ClassCastException
		// on attach. selectCware reports each chosen courseware to it.
		listener = (ResultCallback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This local shadows the rootView field. bindViews sets the field to the cware_root child,
		// which is what hideRootView and showRootView toggle, while this inflated view is what
		// gets returned.
		View rootView = inflater.inflate(R.layout.cware_layout, null);

		bindViews(rootView);
		// loadData runs after bindViews because it uses the list, the loading bar and the year
		// tabs, and it may start a refresh on cwareListView.
		loadData();
		bindListeners();

		return rootView;
	}

	private void bindListeners() {

		hiddenTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideRootView();
			}
		});

		cwareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is not treated as an item: position n maps to adapter item n - 1, so
				// a click on position 0 is ignored.
				if (position - 1 >= 0) {
					Object obj = adapter.getItem(position - 1);
					if (obj != null && obj instanceof CwareDetail) {
						CwareDetail ware = (CwareDetail) obj;
						// A mobileCourseOpen of "0" marks a courseware that cannot be opened. The
						// toast shows its explanation, or a default text when the explanation is
						// null.
						if ("0".equals(ware.getMobileCourseOpen())) {
							// 不能点击
							String msg = ware.getCourseOpenExplain();
							if (msg == null) {
								msg = "课程正在制作中，敬请期待";
							}
							ToastUtil.showMessage(getActivity(), msg);
						} else {
							String selectedId = ware.getCwareId();
							// Cancels the delayed hide and hides at once. selectCware runs only
							// when the clicked id differs from the current selectedId, so clicking
							// the current courseware again just closes the area.
							handler.removeMessages(9527);
							hideRootView();
							if (!CwareFragment.this.selectedId
									.equals(selectedId)) {
								selectCware(ware);
							}
						}
					}
				}
			}
		});

		leftYearTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedYearIndex = 0;
				// selectedYearIndex is set before the check, so it holds the tapped tab even when
				// the adapter already shows it. The tab style and the adapter change only when the
				// position actually differs.
				if (selectedYearIndex != adapter.getSelectedPosition()) {
					updateYearTabStyle(selectedYearIndex);
					adapter.selectPosition(selectedYearIndex);
				}
			}
		});
		rightYearTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the left tab, but with index 1, the second group.
				selectedYearIndex = 1;
				if (selectedYearIndex != adapter.getSelectedPosition()) {
					updateYearTabStyle(selectedYearIndex);
					adapter.selectPosition(selectedYearIndex);
				}
			}
		});

		// Pull-to-refresh reloads with isForce true, so the refresh header shows progress instead
		// of the loading bar. When offline it only toasts and stops the refresh, so the header
		// does not stay open.
		cwareListView.setPullListenerWithKeys(new XListView.PullListener() {

			@Override
			public void onRefresh() {
				if (NetworkUtil.isConnected(getActivity())) {
					loadCwares(true);
				} else {
					Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT)
							.show();
					cwareListView.stopRefresh();
				}
			}

			// Left empty; bindViews turns pull-to-load off.
			@Override
			public void onLoadMore() {

			}
		}, new String[] { "95279527" });
	}

	private void loadData() {

		showLoading();

		// Paid users' cached groups are read by course id and user id, free groups by course id
		// only. loadCwares makes the same split for its network request.
		if (UserSession.isBuy()) {
			// 收费, 从缓存加载
			items = CourseCacheDao.getCourseWares(UserSession.getCourseId(),
					UserSession.getUid());
		} else {
			// 免费
			items = CourseCacheDao.getCwareGroups(UserSession.getCourseId());
		}

		// With a cache, the list appears at once and the network refresh runs with isForce true.
		if (items != null && !items.isEmpty()) {
			// 显示列表
			showList(items);
			hideLoading();
			if (NetworkUtil.isConnected(getActivity())) { // 有网情况下
				loadCwares(true);
			} else {
				// 无网情况下选择第一个，3秒后隐藏课件区域
				postTimeout(3000);
				// Offline with a cache, the first courseware of the first group is chosen; a group
				// with no courseware throws at get(0), and the catch absorbs it.
				try {
					selectCware(items.get(0).getCourses().get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// 无缓存
			if (NetworkUtil.isConnected(getActivity())) { // 有网情况下
				// No cache but online: isForce false shows the loading bar until the request
				// callback hides it.
				loadCwares(false);
			} else {
				Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT)
						.show();
				// Offline with nothing cached, the list stays empty and no courseware is selected.
				hideLoading();
			}
		}
	}

	/**
	 * Builds a CwareRequest for paid users and a CwareFreeRequest otherwise. isForce only chooses
	 * the progress indicator: false shows the loading bar, true starts the list's refresh header.
	 */
	protected void loadCwares(final boolean isForce) {
		if (!isForce) {// 为false的时候在ui界面中显示加载等待图标
			showLoading();
		} else {
			cwareListView.startRefresh();
		}

		if (UserSession.isBuy()) {
			new CwareRequest(CourseRequestType.CWARE,
					new BuilderCallback<CourseGroup>() {
						@Override
						public void onResult(
								BuilderStep<CourseGroup> builderStep) {
							// Both indicators are cleared whichever one was started. The
							// three-second hide is posted on success and on failure alike.
							hideLoading();
							cwareListView.stopRefresh();

							if (builderStep.getFlag()) {
								// 3秒后隐藏课件区域
								postTimeout(3000);

								List<CourseGroup> groups = builderStep.getData();
								// items is replaced before showList because updateYearTabs reads
								// this field, not the argument.
								items = groups;
								showList(groups);

								// 重新获取之后默认选择第一个
								if (groups != null && !groups.isEmpty()) {
									// selectedYearIndex (0 or 1) picks the group, so a list of one
									// group with index 1 throws; the catch here absorbs that, as
									// selectCware's own catch does not cover this evaluation.
									try {
										selectCware(groups.get(selectedYearIndex)
												.getCourses().get(0));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							} else {
								// 加载失败
								postTimeout(3000);
								// On failure the previous items stay. The same group index is
								// tried on them; a null list, a missing group or an empty group
								// throws into this catch and leaves the selection unchanged.
								try {
									selectCware(items.get(selectedYearIndex)
											.getCourses().get(0));
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}).start();
		} else {
			// Free-course request. Its callback mirrors the paid one above, and selectedYearIndex
			// picks the group the same way.
			new CwareFreeRequest(CourseRequestType.CWARE_FREE,
					new BuilderCallback<CourseGroup>() {
						@Override
						public void onResult(
								BuilderStep<CourseGroup> builderStep) {
							hideLoading();
							cwareListView.stopRefresh();

							if (builderStep.getFlag()) {
								// 3秒后隐藏课件区域
								postTimeout(3000);

								List<CourseGroup> groups = builderStep.getData();
								items = groups;
								showList(groups);

								// 重新获取之后默认选择第一个
								if (groups != null && !groups.isEmpty()) {
									try {
										selectCware(groups.get(selectedYearIndex)
												.getCourses().get(0));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							} else {
								// 加载失败
								postTimeout(3000);
								try {
									selectCware(items.get(selectedYearIndex)
											.getCourses().get(0));
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}).start();
		}
	}

	/**
	 * 延迟指定毫秒后隐藏课件区域
	 * 
	 * @param timeout
	 */
	private void postTimeout(long timeout) {
		// Repeated calls queue several delayed hides. Any extra ones do nothing, because
		// hideRootView checks isRootShown.
		handler.sendEmptyMessageDelayed(9527, timeout);
	}

	/**
	 * 隐藏课件区域
	 */
	private void hideRootView() {
		// The isRootShown check makes this a no-op once hidden, so the delayed message and a click
		// can both call it. The view is set GONE and then given the slide-out animation.
		if (getActivity() != null && rootView != null && isRootShown) {
			isRootShown = false;
			rootView.setVisibility(View.GONE);
			rootView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.activity_left_out));
		}
	}

	/**
	 * 显示课件选择
	 */
	public void showRootView() {
		// There is no isRootShown check here, so calling this while the area is shown replays the
		// slide-in animation.
		if (getActivity() != null && rootView != null) {
			isRootShown = true;
			rootView.setVisibility(View.VISIBLE);
			rootView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.activity_left_in));
		}
	}

	/**
	 * 调整课件选择
	 * 
	 * @param detail
	 */
	private void selectCware(CwareDetail detail) {
		// If the adapter does not exist yet, selectedId is updated before the exception is caught,
		// but there is no highlight and no callback. A null detail throws before anything changes.
		try {
			selectedId = detail.getCwareId();

			adapter.setCurrentItemId(detail.getCwareId());
			if (listener != null) {
				listener.onResult(detail);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示课程列表
	 * 
	 * @param items
	 */
	private void showList(List<CourseGroup> items) {
		// Does nothing until bindViews has found the list. The first call creates and attaches the
		// adapter; later calls swap the items and notify. In both cases the year tabs are rebuilt
		// from the items field.
		if (cwareListView != null) {
			if (adapter == null) {
				adapter = new CwareListAdapter(getActivity());
				adapter.setItems(items);

				cwareListView.setAdapter(adapter);
			} else {
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
			}
			updateYearTabs();
		}
	}

	/**
	 * 更新年份选择栏
	 */
	private void updateYearTabs() {
		// Tabs show only for paid users with at least two groups, labelled with the names of
		// groups 0 and 1; any further groups get no tab. With zero groups, a toast gives the
		// reason: no usable storage, purchased mock exams only, or a general load failure.
		if (UserSession.isBuy()) {
			// 收费用户
			int size = items.size();
			if (size <= 1) {
				yearTabLayout.setVisibility(View.GONE);
				if (size == 0) {
					if (!CwarePathUtil.isStorageAvailable()) {
						ToastUtil.showMessage(getActivity(),
								"没有SD卡或可用空间影响正常使用，请检查SD卡或释放空间");
					} else {
						// 从数据库中查找模拟题
						List<CwareDetail> tempCware = CourseCacheDao.getSpecialCourseWares(
								UserSession.getCourseId(), UserSession.getUid());
						// Special coursewares found for this course and user switch the message to
						// point at the question bank instead of asking the user to log in again.
						if (tempCware != null && tempCware.size() > 0) {
							ToastUtil.showMessage(getActivity(),
									"您已购买机考模拟试题，请到题库栏查看");
						} else {
							ToastUtil.showMessage(getActivity(),
									"获取数据失败，请注销后重新登录");
						}
					}
				}
			} else if (size > 1) {
				if (items != null && items.size() > 0) {
					yearTabLayout.setVisibility(View.VISIBLE);
					CourseGroup left = items.get(0);
					if (left != null) {
						leftYearTab.setText(left.getName());
					}
					CourseGroup right = items.get(1);
					if (right != null) {
						rightYearTab.setText(right.getName());
					}
				} else {
					ToastUtil.showMessage(getActivity(),
							"加载数据失败，请到“我的课程”中，重新选择课程进入！");
				}
			}
		} else {
			yearTabLayout.setVisibility(View.GONE);
		}
	}

	private void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		loadingBar.setVisibility(View.GONE);
	}

	/**
	 * 更新选择栏
	 * 
	 * @param index
	 */
	private void updateYearTabStyle(int index) {
		// Only 0 and 1 change the backgrounds, with the pressed drawable on the chosen side. Any
		// other index leaves both tabs unchanged.
		if (index == 0) {
			leftYearTab.setBackgroundResource(R.drawable.class_year_left_pressed);
			rightYearTab.setBackgroundResource(R.drawable.class_year_right_normal);
		} else if (index == 1) {
			leftYearTab
					.setBackgroundResource(R.drawable.class_year_left_normal);
			rightYearTab
					.setBackgroundResource(R.drawable.class_year_right_pressed);
		}
	}

	private void bindViews(View view) {
		cwareListView = (XListView) view.findViewById(R.id.cwareListView);
		// Pull-to-load is off, which matches the empty onLoadMore; only pull-to-refresh is used.
		cwareListView.setPullLoadEnable(false);
		cwareListView.setPullRefreshEnable(true);
		loadingBar = (ProgressBar) view.findViewById(R.id.loading);

		rootView = view.findViewById(R.id.cware_root);

		yearTabLayout = (LinearLayout) view
				.findViewById(R.id.main_class_year_layout);
		leftYearTab = (TextView) view.findViewById(R.id.main_class_year_left);
		rightYearTab = (TextView) view.findViewById(R.id.main_class_year_right);

		hiddenTextView = view.findViewById(R.id.hiden_class_text);
	}

}
