/*
 * Shows the courses of one subject, grouped by student count, lets the user toggle courses, and
 * submits the selection. init takes the subject ID from the launching intent or from the user
 * session. loadCourseGroups sends that ID through a CourseLoaderFactory, and onResult builds the
 * groups and marks courses already in the saved selection. The comma-separated selection string
 * lives both in the selectedCourses field and in AppConfig2: deselecting a course removes it from
 * both, and the complete button merges on-screen choices into the saved string. It then opens the
 * prompt or selected-courses screen with request code 758, and a result code 759 from either
 * screen closes this one too.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.BaseModelActivity;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.shopping.adapter.ShoppingCenterAdapter;
import com.obdera.chinaacc.pad.shopping.api.ShopApiType;
import com.obdera.chinaacc.pad.shopping.api.ShopUrlFactory;
import com.obdera.chinaacc.pad.shopping.factory.CourseLoaderFactory;
import com.obdera.chinaacc.pad.shopping.model.CourseItem;
import com.obdera.chinaacc.pad.shopping.model.CourseGroup;
import com.obdera.chinaacc.pad.shopping.model.MajorCategory;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.ToastUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.provider.BaseNetProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程中心界面
 *
 */
public class ElectiveCenterActivity extends BaseModelActivity implements
        BuilderCallback<CourseItem> {

    /**
     * Subject ID used as the courseEduID request parameter, passed to the introduction screen and
     * saved as the last used major. It stays 0 if init cannot set it.
     */
    private int courseEduId;
    private int topicId;
    //所在学科名称
    private String majorName;
    private TextView titleView;
    private Button completeButton;
    private ListView courseListView;
    private TextView quantityView;
    private TextView totalView;
    /**
     * Filled in onResult, with each group holding courses that share a student count. The adapter
     * and the click handlers index into this list by group and item position.
     */
    private List<CourseGroup> groups = new ArrayList<CourseGroup>();
    private ShoppingCenterAdapter adapter;
    /**
     * Comma-separated getImageUrl() values of the chosen courses, kept in step with AppConfig2's
     * select IDs.
     */
    private String selectedCourses = "";
    private String pendingSelection = "";

    /**
     * 完成选课
     */
    private View.OnClickListener completeClickListener = new View.OnClickListener() {

        // Starts from the saved string, appends each selected on-screen course, trims one leading
        // and one trailing comma, saves the result back and moves on. For example, a saved "" plus
        // selected courses "12" and "15" gives ",12,15", which is trimmed to "12,15".
        public void onClick(View v) {
            if (!NetworkUtil.isNetworkAvailable(ElectiveCenterActivity.this)) {
                ToastUtil.showToast(ElectiveCenterActivity.this, R.string.shopping_detect_available_false);
                return;
            }
            // 先取配置文件中保存的数据
            selectedCourses = AppConfig2.getInstance().getSelectIds();

            // 再取展示界面的数据
            for (CourseGroup group : groups) {
                for (CourseItem course : group.getCourses()) {
                    if (course.isSelected()) {
                        String courseStr = course.getImageUrl();
                        try {
                            // Empty values and values already in the string are skipped, so
                            // pressing complete twice does not duplicate entries.
                            if (courseStr != null
                                    && courseStr.length() > 0
                                    && !selectedCourses.contains(courseStr)) {
                                // 如果courseStr值不为空和selectedCourses中不包含courseStr，直接追加
                                selectedCourses = selectedCourses + ","
                                        + course.getImageUrl();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // 截取的如果长度最后一位为“,”去除
            if (selectedCourses.length() > 0
                    && selectedCourses.endsWith(",")) {
                selectedCourses = selectedCourses.substring(0,selectedCourses.length() - 1);
            }
            // 截取的如果长度最前一位为“,”去除
            if (selectedCourses.length() > 0
                    && selectedCourses.startsWith(",")) {
                selectedCourses = selectedCourses.substring(1,selectedCourses.length());
            }
            // Only a non-empty selection proceeds; otherwise a toast asks the user to choose
            // courses.
            if (selectedCourses != null && selectedCourses.length() != 0) {
                // 将数据保存到本地用来传入到购物车界面
                AppConfig2.getInstance().setSelectIds(selectedCourses);
                // 显示进度条
                mLoadingView.setMessage(getString(R.string.shopping_wait_put_dialog_txt));
                showLoadingView();
                // When the configured domain property equals this fixed value, the selection is
                // first sent to the server for a prompt. For any other domain, the loading view is
                // hidden again and the selected-courses screen opens directly.
                if ("@company.example".equals(ConfigManager.getInstance().getProperties().getProperty("domain"))) {
                    submitSelectedCourses();
                } else {
                    hideLoadingView();
                    Intent intent = new Intent(
                            ElectiveCenterActivity.this,
                            HasSelectedActivity.class);
                    intent.putExtra("selectCourse", selectedCourses);
                    // Request code 758 pairs with onActivityResult, which finishes this screen on
                    // result 759.
                    startActivityForResult(intent, 758);
                }
            } else {
                ToastUtil.showToast(ElectiveCenterActivity.this, R.string.shopping_selected_null_toast);
            }
        }
    };

    /**
     * Back simply finishes, without setting a result.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ElectiveCenterActivity.this.finish();
        }
    };


    private ShoppingCenterAdapter.OnCourseClickListener courseItemListener = new ShoppingCenterAdapter.OnCourseClickListener() {

        // Flips the tapped course's selected flag, restyles the passed row view to match, then
        // recounts. Deselecting also removes the course's value from selectedCourses, collapses
        // doubled commas and overwrites AppConfig2, so a later complete click does not add it back
        // from the saved string. Example: "12,15,20" minus "15" becomes "12,,20" and then "12,20".
        public void onCourseItemClick(int groupPosition, int itemPosition, View view) {

            boolean isSelected = !((CourseItem) groups.get(groupPosition)
                    .getCourses().get(itemPosition)).isSelected();
            ((CourseItem) groups.get(groupPosition).getCourses()
                    .get(itemPosition)).setSelected(isSelected);
            // Selecting changes only the flag and the styling; the value joins selectedCourses
            // when the complete button is pressed.
            if (isSelected) {
                view.findViewById(R.id.item).setBackgroundResource(
                        R.drawable.buy_kz_bg_highlight);
                ((TextView) view.findViewById(R.id.course_name))
                        .setTextColor(getResources()
                                .getColor(R.color.shop_name_select));
                ((ImageView) view.findViewById(R.id.is_selected))
                        .setVisibility(View.VISIBLE);
            } else {
                try {
                    // 再次点击后再选中状态下需要清空数据
                    String noSelectedID = ((CourseItem) groups.get(groupPosition).getCourses().get(itemPosition)).getImageUrl();
                    boolean contains = selectedCourses.contains(noSelectedID);
                    // 如果noSelctedID存在
                    if (contains) {
                        selectedCourses = selectedCourses.replace(noSelectedID, "");
                        if (selectedCourses.contains(",,")) {
                            selectedCourses = selectedCourses.replace(",,", ",");
                        }
                    }
                    // 以覆盖的转态保存到配置文件中
                    AppConfig2.getInstance().setSelectIds(selectedCourses);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.findViewById(R.id.item).setBackgroundResource(
                        R.drawable.buy_kz_bg);
                ((TextView) view.findViewById(R.id.course_name))
                        .setTextColor(getResources().getColor(
                                R.color.shop_name_normal));
                ((ImageView) view.findViewById(R.id.is_selected))
                        .setVisibility(View.INVISIBLE);
            }

            // 计算选中数量和价格
            int quantity = 0;
            int total = 0;
            for (CourseGroup group : groups) {
                for (CourseItem course : group.getCourses()) {
                    if (course.isSelected()) {
                        quantity++;
                        total += course.getPrice();
                    }
                }
            }
            quantityView.setText("" + quantity);
            totalView.setText("" + total);
        }

        // Opens the introduction screen for the current subject ID; the tapped group does not
        // change what is sent.
        public void onTopicInfoClick(int groupPosition, View view) {
            Intent intent = new Intent(ElectiveCenterActivity.this,
                    shoppingIntroduceActivity.class);
            intent.putExtra("tutorId", courseEduId);
            startActivity(intent);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCourseGroups();
        // onResult checks loaded courses against this string to preselect them, and deselecting a
        // course edits it.
        selectedCourses = AppConfig2.getInstance().getSelectIds();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 759 from a screen opened with request 758 closes this screen as well; other
        // results leave it open.
        if (requestCode == 758
                && resultCode == 759) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends courseEduId as the courseEduID parameter, with this activity as the callback. Without
     * a network it shows the same retry view used for load failures.
     */
    private void loadCourseGroups() {
        if (NetworkUtil.isNetworkAvailable(ElectiveCenterActivity.this)) {
            mLoadingView.setMessage(R.string.shopping_wait_get_dialog_txt);
            showLoadingView();
            RequestType requestType = ShopApiType.ChooseClassCenter;
            // The parameter is written onto the ShopApiType.ChooseClassCenter object itself,
            // overwriting the value from any earlier load.
            requestType.putParam("courseEduID", String.valueOf(courseEduId));
            CourseLoaderFactory factory = new CourseLoaderFactory(requestType, this);
            factory.start();
        } else {
            ToastUtil.showToast(this, R.string.please_online_login);
            showLoginRetry();
        }
    }

    /**
     * The retry tap reruns loadCourseGroups, including its network check.
     */
    private void showLoginRetry() {
        showErrorView();
        mErrorView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCourseGroups();
            }
        });
    }

    /**
     * Sends the selection as the selectCourse parameter of a CoursePromot request and acts on the
     * JSON code. Code "1" opens the prompt screen with the server's content text, and code "-1"
     * opens the selected-courses screen. Any other code shows the server's msg, or a generic
     * failure toast when msg is empty. Both screens get the selection and request code 758.
     */
    private void submitSelectedCourses() {
        Logger.info("ElectiveCenterActivity", "获取课程提示");
        RequestType requestType = ShopApiType.CoursePromot;
        // 提交选中的课程列表
        requestType.putParam("selectCourse", selectedCourses);
        String url = ShopUrlFactory.getInstance().buildUrl(requestType);
        // 提交
        new BaseNetProvider(0, url, null) {
            @Override
            public void handleSuccess(String s) {
                if (StringUtil.isNotEmpty(s)) {
                    JSONObject json;
                    try {
                        json = new JSONObject(s);
                        // org.json's getString throws JSONException when the key is absent, which
                        // lands in the catch below.
                        String code = json.getString("code");
                        if (code != null && code.equals("1")) {
                            String content = json.getString("content");
                            hideLoadingView();
                            Intent intent = new Intent(
                                    ElectiveCenterActivity.this,
                                    PromptActivty.class);
                            intent.putExtra("content", content);
                            intent.putExtra("selectCourse", selectedCourses);
                            startActivityForResult(intent,
                                    758);
                        } else if (code != null && code.equals("-1")) {
                            hideLoadingView();
                            Intent intent = new Intent(
                                    ElectiveCenterActivity.this,
                                    HasSelectedActivity.class);
                            intent.putExtra("selectCourse", selectedCourses);
                            startActivityForResult(intent,
                                    758);
                        } else {
                            String msg = json.getString("msg");
                            hideLoadingView();
                            if (StringUtil.isNotEmpty(msg)) {
                                ToastUtil.showToast(ElectiveCenterActivity.this, msg);
                            }else {
                                ToastUtil.showToast(ElectiveCenterActivity.this, R.string.shopping_get_courses_fail);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleFailure(String s) {
            }
        }.send();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.shopping_center);
    }

    @Override
    protected void init() {
        // When launched by ChooseTutoringActivty, the major's getName() is parsed as the ID and
        // its description becomes the title name. Any other caller takes the ID, name and subject
        // from UserSession. A parse failure in the session branch is caught, leaving the fields
        // not yet assigned at their defaults. Either way the resulting ID, 0 if never set, is
        // saved as the last used major.
        Intent intent = getIntent();
        String from = intent.getStringExtra("FROM");
        // 每次是从选择学科过来
        if (from != null && from.equals("ChooseTutoringActivty")) {

            MajorCategory major = (MajorCategory) intent
                    .getSerializableExtra("coursesMsg");
            if (major != null) {
                courseEduId = Integer.valueOf(major.getName());
                majorName = major.getDescription();
                topicId = intent.getIntExtra("TopicId", -1);
            }
        } else {
            try {
                // 每次从用户模块拿数据从获取类别必须存在，为列表界面提供提示显示
                courseEduId = Integer.parseInt(UserSession.getMajorId());
                majorName = UserSession.getMajorName();
                topicId = Integer.parseInt(UserSession.getSubjectId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //存储最后一次使用的学科
        AppConfig2.getInstance().setLastMajorId(String.valueOf(courseEduId));
    }

    @Override
    protected void findViews() {
        completeButton = (Button) findViewById(R.id.complete);
        mTitleBar.getLeftButton().setTextColor(Color.WHITE);
        mTitleBar.getLeftButton().setText("返回");
        DensityUtil.expandTouchArea(mTitleBar.getLeftButton(), 0, 0, 0, 100);
        mTitleBar.getRightButton().setVisibility(View.GONE);
        courseListView = (ListView) findViewById(R.id.class_list);
        quantityView = (TextView) findViewById(R.id.quantity);
        totalView = (TextView) findViewById(R.id.total);
        titleView = mTitleBar.getTitleView();

        // 防止将底部遮挡
        View bottom = new View(this);
        // While invisible, the view still takes its height from this background, which is what
        // leaves blank space under the last row.
        bottom.setBackgroundResource(R.drawable.buy_bar_text);
        bottom.setVisibility(View.INVISIBLE);
        courseListView.addFooterView(bottom);

        // The title is prefixed with the major name only when init found a non-empty one.
        if (majorName != null && majorName.length() > 0) {
            titleView.setText(majorName + " " + getString(R.string.shopping_center_title));
        } else {
            titleView.setText(getString(R.string.shopping_center_title));
        }
    }

    @Override
    protected void setListeners() {
        completeButton.setOnClickListener(completeClickListener);
        mTitleBar.getLeftButton().setOnClickListener(backClickListener);
    }

    @Override
    protected void handleMessage() {
    }

    @Override
    protected void release() {
    }

    @Override
    public void onResult(BuilderStep<CourseItem> step) {
        // The first pass walks the list in order and starts a new group whenever an item's student
        // count differs from the previous item's. Counts 30, 30, 50, 50 therefore give two groups,
        // 30 and 50. The second pass adds each item to every group whose count equals its own.
        hideLoadingView();
        if (step.getFlag() == true) {
            hideErrorView();
            List<CourseItem> list = step.getData();
            if (list != null && list.size() > 0) {
                CourseGroup group = null;
                for (int i = 0; i < list.size(); i++) {
                    CourseItem item = list.get(i);
                    CourseGroup current = new CourseGroup();
                    // 每次添加进来一个学习人数，并按照学习人数分组
                    current.setCourseCount(item.getStudentCount());
                    // Only the group made for the first item of a run is kept, so a group's name
                    // comes from that item's getRemark().
                    current.setName(item.getRemark());
                    if (group != null) {
                        if (group.getCourseCount() != current.getCourseCount()) {
                            groups.add(current);
                        }
                    } else {
                        groups.add(current);
                    }
                    group = current;
                }
            }
            for (int i = 0; i < list.size(); i++) {
                CourseItem item = list.get(i);
                for (int j = 0; j < groups.size(); j++) {
                    CourseGroup groupNow = groups.get(j);
                    if (item.getStudentCount() == groupNow.getCourseCount()) {
                        groups.get(j).getCourses().add(item);
                    }
                }
            }
            try {
                // 从配置文件中取出课程ID串，根据这个ID的返回值设置课程的选中状态
                for (CourseGroup group1 : groups) {
                    for (CourseItem item : group1.getCourses()) {
                        // Any course whose getImageUrl() value occurs in selectedCourses starts
                        // out selected, so earlier choices show again when this screen is
                        // reopened.
                        if (selectedCourses.contains(item.getImageUrl())) {
                            item.setSelected(true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter shares the groups list with courseItemListener, so positions reported by
            // clicks index the same data.
            adapter = new ShoppingCenterAdapter(groups);
            adapter.setListener(courseItemListener);
            courseListView.setAdapter(adapter);
        } else {
            ToastUtil.showToast(this, R.string.shopping_get_courses_fail);
            showLoginRetry();
        }
    }

}
