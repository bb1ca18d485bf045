/*
 * Shows the signed-in user's courses in a pull-to-refresh list, using courses stored on the device
 * first and then replacing them with a network fetch. onCreateView builds the list, registers for
 * the "update_course" event and starts loadCoursesIfLoggedIn. loadCourseList reads CourseStore by
 * user id, shows any rows found, and then calls fetchCourses when a network is available.
 * fetchCourses starts a CourseListTask with this fragment as its callback, and onResult either
 * shows the returned list or configures the error layout. The courseList field carries the list
 * currently shown between these steps, so a failed fetch can keep stale data on screen instead of
 * showing an error.
 */
package com.obdera.chinaacc.pad.course.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.fragment.BaseRefreshFragment;
import com.obdera.chinaacc.pad.app.view.LoadErrLayout;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.db.CourseStore;
import com.obdera.chinaacc.pad.course.adapter.CourseAdapter;
import com.obdera.chinaacc.pad.course.loader.CourseListTask;
import com.obdera.chinaacc.pad.course.model.CourseResource;
import com.obdera.chinaacc.pad.course.parser.MyCourseParser;
import com.obdera.chinaacc.pad.course.url.CourseRequestType;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CourseListFragment extends BaseRefreshFragment implements BuilderCallback<CourseResource> {
    private CourseAdapter adapter;
    XListView listView;
    LoadErrLayout errLayout2;
    private CourseListTask courseTask;
    /**
     * List currently on screen, or the one just read from the store. onResult checks whether it is
     * empty to choose between an error screen and keeping the rows already shown.
     */
    List<CourseResource> courseList = new ArrayList<CourseResource>();
    /**
     * Set to CourseRequestType.SUBJECT_LIST each time fetchCourses runs.
     */
    private com.obdera.framework.basetype.RequestType requestType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        // Lets update() receive "update_course" events. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        errLayout2 = getErrLayout();
        errLayout2.setErrTextcolor(Color.BLACK);
        listView = new XListView(getActivity());
        listView.setDivider(null);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        layout.addView(listView);
        listView.setPullRefreshEnable(true);
        // Only pull-down refresh is enabled, so the list is always fetched as a whole and never
        // paged.
        listView.setPullLoadEnable(false);
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        listView.setFadingEdgeLength(0);

        // Runs only after listView has been added, because loadCourseList may show courses in it
        // or post a runnable to it.
        loadCoursesIfLoggedIn();

        listView.setTimedPullListener(new XListView.PullListener() {

            @Override
            public void onRefresh() {
                // Without a network, stopRefresh is called at once so the pull header does not
                // keep spinning.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    fetchCourses(true);
                } else {
                    Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT)
                            .show();
                    listView.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {

            }

        }, 20141229);

        errLayout2.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    // A retry needs both a network and a login. The error layout is hidden before
                    // the fetch starts.
                    if (UserSession.isLogin()) {
                        errLayout2.setVisibility(View.GONE);
                        fetchCourses(false);
                    } else {
                        Toast.makeText(getActivity(), "您尚未登录,请先登录",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });
        return layout;
    }

    /**
     * Same login check as loadCoursesIfLoggedIn. The bundle payload is not read.
     */
    @Subscriber(tag = "update_course")
    public void update(Bundle bundle) {
        if (UserSession.isLogin()) {
            // Arguments reach errLayout as layout-visible false, retry shown, empty text. The
            // logged-out branch passes layout-visible true, no retry, and a login prompt.
            updateLoadState(false, true, "");
            loadCourseList();
        } else {
            updateLoadState(true, false, "您尚未登录,请先登录");
        }
    }

    public void loadCoursesIfLoggedIn() {
        if (UserSession.isLogin()) {
            updateLoadState(false, true, "");
            loadCourseList();
        } else {
            updateLoadState(true, false, "您尚未登录,请先登录");
        }
    }

    /**
     * Local order: an empty uid gives an empty list; otherwise courses stored for the user, and if
     * there are none, downloadable courses for the same uid. Example: a uid with 0 user rows and 2
     * downloadable rows shows those 2 and then fetches.
     */
    public void loadCourseList() {
        onLoading();
        if (TextUtils.isEmpty(UserSession.getUid())) {
            courseList = new ArrayList<CourseResource>();
        } else {
            courseList = CourseStore.queryCoursesByUser(UserSession.getUid());
            if (courseList == null || courseList.isEmpty()) {
                courseList = CourseStore.queryDownloadableCourses(UserSession.getUid());
            }
        }

        if (courseList == null || courseList.isEmpty()) {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                fetchCourses(false);
            } else {
                onFinish();
                // Static field on MajorActivity. onResult sets the same value when it treats the
                // login as expired.
                MajorActivity.refreshTag = "uid";
                Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT).show();
                updateLoadState(true, true, "本地没有课程数据");
                // 栏目页面创建中不能切换栏目，切换放到页面创建之后
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        ((MajorActivity) getActivity()).showTab(0);
                    }
                });
            }
        } else {
            // Stored courses appear right away, and a successful fetch later replaces them through
            // onResult.
            showCourses(courseList);
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                fetchCourses(false);
            } else {
                onFinish();
            }
        }
    }

    /**
     * fromRefresh picks the indicator: the pull header for a pull, or onLoading otherwise. Each
     * call builds a new CourseListTask whose result arrives in onResult.
     */
    private void fetchCourses(boolean fromRefresh) {
        if (fromRefresh) {
            listView.startRefresh();
        } else {
            onLoading();
        }
        requestType = CourseRequestType.SUBJECT_LIST;
        courseTask = new CourseListTask(requestType, this);
        courseTask.start();
    }

    private void updateLoadState(boolean hideLoadingView, boolean showError,
                                 String errorMsg) {
        // showError controls both the load_err image and the retry button, so the two always
        // appear or hide together.
        if (showError) {
            errLayout2.setLoadImage(R.drawable.load_err);
        } else {
            errLayout2.clearLoadImage();
        }
        errLayout2.setLayoutVisible(hideLoadingView);
        errLayout2.setRetryVisible(showError);
        errLayout2.setErrText(errorMsg);
    }

    /**
     * Creates the adapter on first use and for a recreated list view, and otherwise reuses it
     * with the new list. Nothing happens before the list view exists.
     */
    private void showCourses(List<CourseResource> courseList) {
        if (listView != null) {
            if (adapter == null || listView.getAdapter() == null) {
                adapter = new CourseAdapter(getActivity());
                adapter.setSubjects(courseList);
                listView.setAdapter(adapter);
            } else {
                adapter.setSubjects(courseList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResult(BuilderStep<CourseResource> step) {
        onFinish();
        // Called on every result, whichever indicator fetchCourses started.
        listView.stopRefresh();
        List<CourseResource> courses;
        String errorMsg;
        // Cases: success with data shows it; success with null data and nothing shown checks the
        // parser's error value; success with null data while rows are shown keeps them; a failed
        // or null step behaves like the null-data case.
        if (null != step && step.getFlag()) {
            courses = step.getData();
            if (courses == null) {
                if (courseList == null || courseList.isEmpty()) {
                    // MyCourseParser.errorMessage is a static value left by parsing. These four
                    // values are handled as an invalid login: the session is marked logged out,
                    // refreshTag is set, and the activity's onResume is called directly.
                    if ("-9".equals(MyCourseParser.errorMessage)
                            || "-3".equals(MyCourseParser.errorMessage)
                            || "0".equals(MyCourseParser.errorMessage)
                            || "-1".equals(MyCourseParser.errorMessage)) {
                        errorMsg = "您尚未登录,请先登录";
                        updateLoadState(true, false, errorMsg);
                        UserSession.setLogin(false);
                        MajorActivity.refreshTag = "uid";
                        ((MajorActivity) getActivity()).onResume();
                        Toast.makeText(getActivity(), "登录信息失效,请重新登录",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        updateLoadState(true, true, "数据加载失败,请稍后重试");
                    }
                } else {
                    updateLoadState(false, false, "");
                }
            } else {
                if (UserSession.isLogin()) {
                    errorMsg = "您尚未购买任何课程";
                } else {
                    errorMsg = "您尚未登录,请先登录";
                }
                // An empty list shows the layout with a message that depends on login state.
                // Example: 3 courses gives updateLoadState(false, false, ...), so the layout is
                // hidden and the 3 rows show.
                updateLoadState(courses.isEmpty(), false, errorMsg);
                // Stored so that later failed fetches keep these rows instead of showing the
                // error.
                courseList = courses;
                showCourses(courses);
            }
        } else {
            if (courseList == null || courseList.isEmpty()) {
                updateLoadState(true, true, "数据加载失败,请稍后重试");
            } else {
                updateLoadState(false, false, "");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void refesh() {
        loadCourseList();
    }

}
