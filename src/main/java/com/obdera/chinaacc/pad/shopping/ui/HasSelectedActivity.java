/*
 * Shows the list of selected courses, lets the user mark and delete some, and hands the rest on to
 * OrderActivity for payment. Loading goes out through CourseListLoaderFactory with the
 * comma-joined ID string in courseIds, and the result comes back in onResult, which replaces
 * courses and the adapter. Deleting posts the marked IDs to the server, drops them locally,
 * rebuilds courseIds from what is left and loads again. The visibility of deletedNum is the
 * edit-mode flag shared by the edit, item-click and delete handlers, and the static mode/message
 * pair is shared by the pay button and onResult.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.baseui.widget.WaitDialog;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.shopping.adapter.SelectedCourseAdapter;
import com.obdera.chinaacc.pad.shopping.api.ShopApiType;
import com.obdera.chinaacc.pad.shopping.api.ShopUrlFactory;
import com.obdera.chinaacc.pad.shopping.model.CourseItem;
import com.obdera.chinaacc.pad.shopping.factory.CourseListLoaderFactory;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.provider.BaseNetProvider;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已选课程
 */
public class HasSelectedActivity extends BaseActivity implements BuilderCallback<CourseItem> {
    /**
     * Replaced wholesale in onResult by the loader's data, so any reference taken earlier (such as
     * the first adapter) stops tracking it.
     */
    private List<CourseItem> courses;// 已选课程列表
    private SelectedCourseAdapter adapter;
    private ProgressDialog progressDialog;

    private Button payButton;// 去付款
    private TextView backButton;// 返回上个页面
    private TextView goOnChooseView;// 继续选课
    private ListView classList;// 课程列表
    private TextView deletedNum;// 要删除课程数目
    private TextView editClass;// 编辑
    private TextView quantity;// 课程数量
    private TextView total;// 课程总价
    /**
     * Comma-separated getImageUrl values sent as the selectCourse parameter; set from AppConfig2
     * in init and rebuilt after each delete.
     */
    private String courseIds = "";// 商品ID拼接字符串
    private View noClassTips;// 无课提示
    private boolean showDeletedToast = false;
    /**
     * Class-wide rather than per instance; when it is 1, paying and loading only show message
     * instead of opening the order page or checking for duplicates.
     */
    public static int mode = 0;
    public static String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadSelectedCourses touches noClassTips and classList and reads courseIds, so the views
        // and courseIds must already be set by the time super.onCreate returns.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        this.courses = new ArrayList<CourseItem>();
        this.adapter = new SelectedCourseAdapter(courses);
        loadSelectedCourses();
    }

    /**
     * 同步已选课程列表
     */
    private void loadSelectedCourses() {
        showWaitDialog();
        noClassTips.setVisibility(View.GONE);
        classList.setVisibility(View.VISIBLE);
        Logger.debug("HasSelectedActivity", "同步已选课程");
        RequestType hasSelected = ShopApiType.HasSelected;
        // An empty courseIds is sent as-is; the server reply then decides whether the empty-list
        // branch of onResult runs.
        hasSelected.putParam("selectCourse", courseIds);
        new CourseListLoaderFactory(hasSelected, this).start();
    }

    /**
     * 更新数量统计和总价
     */
    private void updateSummary() {
        // Count equals the list size and total is a float sum; for prices 99.5 and 100 this shows
        // "2" and "199.5".
        float tot = 0.0f;
        int noSelectCount = 0;
        for (CourseItem course : this.courses) {
            noSelectCount++;
            tot += course.getPrice();
        }
        quantity.setText(noSelectCount + "");
        total.setText(String.valueOf(tot));
    }

    /**
     * 删除未选择的课程
     */
    private void removeDeletedCourses() {
        // Items whose isSelected is false are the ones marked for deletion, so this keeps only
        // selected items.
        if (this.courses == null)
            return;
        // Taken before removal, so the list is hidden here only when it was already empty;
        // handleSuccess checks again after removal.
        final int size = this.courses.size();
        // Removes from the end so that removing index i does not shift the indexes still to be
        // visited.
        for (int i = this.courses.size() - 1; i >= 0; i--)
            if (!this.courses.get(i).isSelected()) {
                this.courses.remove(i);
            }
        this.adapter.notifyDataSetChanged();
        if (0 == size) {
            classList.setVisibility(View.GONE);
        }
        updateSummary();
        // After the removal no unmarked item is left, so this normally shows 0.
        deletedNum.setText(countSelected() + "");
    }

    /**
     * 删除选中课程
     */
    private void deleteMarkedCourses() {
        String ids = buildCourseIds(1);
        // Nothing is sent and no dialog is shown when no course is marked.
        if (StringUtil.isNotEmpty(ids)) {
            showWaitDialog();
            requestDeleteCourses(ids);
        }

    }

    /**
     * 构建课程ID拼接字符串
     *
     * @param ctype
     *            defines:删除已选课程=1; 同步已选课程=2;
     * @return 商品ID字符串
     */
    private String buildCourseIds(int ctype) {
        if (this.courses == null)
            return "";
        int size = this.courses.size();
        String ids = "";
        // Walks backwards, so for courses A, B, C with ctype 2 the result is "C,B,A".
        for (int i = size - 1; i >= 0; i--) {
            if (ctype == 1) {
                if (!this.courses.get(i).isSelected()) {
                    ids += this.courses.get(i).getImageUrl() + ",";
                }
            } else if (ctype == 2) {
                ids += this.courses.get(i).getImageUrl() + ",";
            }
        }
        // A non-empty result always ends with a comma, so the else branch only turns an empty
        // string (or an unknown ctype's result) into "".
        if (ids.length() > 0 && ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        } else {
            ids = "";
        }
        return ids;
    }

    /**
     * 将点击要删除的ID提交给服务器
     *
     * @param ids
     *            要删除的课程ID集合
     */
    private void requestDeleteCourses(String ids) {
        Logger.debug("HasSelectedActivity", "删除课程提交服务器");
        RequestType deleteCourse = ShopApiType.DeleteCourse;
        deleteCourse.putParam("deleteCourseids", ids);
        // The URL is built after the ID param is set, so the IDs are part of this request.
        final String url = ShopUrlFactory.getInstance().buildUrl(deleteCourse);
        new BaseNetProvider(0, url, null) {

            @Override
            public void handleSuccess(String respond) {
                Logger.debug("deleteSelectedCourses", respond);
                if (respond != null) {
                    int code = 0;
                    try {
                        // A missing or unparseable code stays 0 and is treated as a failed delete.
                        code = new JSONObject(respond).optInt("code", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code == 1) {
                        removeDeletedCourses();
                        // Dismissed before loadSelectedCourses opens a fresh wait dialog for the
                        // reload.
                        dismissWaitDialog();
                        if (courses.size() == 0) {
                            classList.setVisibility(View.GONE);
                        }
                        // Rebuilt from the surviving courses so the reload asks the server only
                        // for what is left, which also refreshes prices and combinations.
                        courseIds = buildCourseIds(2);
                        loadSelectedCourses();
                    } else {
                        dismissWaitDialog();
                        ToastUtil.showToast(HasSelectedActivity.this, R.string.shopping_delete_courses_fail);
                    }
                } else {
                    dismissWaitDialog();
                    ToastUtil.showToast(HasSelectedActivity.this, R.string.shopping_delete_courses_fail);
                }
            }

            @Override
            public void handleFailure(String msg) {
                dismissWaitDialog();
                ToastUtil.showToast(HasSelectedActivity.this, R.string.shopping_delete_courses_fail);

            }
        }.send();
    }

    /**
     * 统计要删除的课程数
     */
    private int countSelected() {
        // Counts the items marked for deletion (isSelected false), shown in deletedNum as the
        // delete count.
        int count = 0;
        for (CourseItem ci : this.courses) {
            if (!ci.isSelected()) {
                count++;
            }
        }
        return count;
    }

    private void showWaitDialog() {
        // Creates a new dialog on each call and stores only the latest, which is the one
        // dismissWaitDialog closes.
        progressDialog = WaitDialog.create(this, getString(R.string.shopping_wait_get_dialog_txt));
        // Not cancelable, so the user cannot act on the list while a load or delete is in flight.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void dismissWaitDialog() {
        // Guards against a dismiss before any dialog has been shown.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.shopping_has_selected);
    }

    @Override
    protected void release() {

    }

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    @Override
    public ErrorView createErrorView() {
        return null;
    }

    @Override
    public LoadingView createLoadingView() {
        return null;
    }

    @Override
    protected void init() {
        // Picks up the IDs last saved by onResult so the first load asks for the same selection.
        courseIds = AppConfig2.getInstance().getSelectIds();
        // The flag starts false and is only cleared here, so this toast shows only if something
        // else sets it.
        if (showDeletedToast) {
            Toast.makeText(getApplicationContext(), "已删除已购买的课程.", Toast.LENGTH_SHORT).show();
            showDeletedToast = false;
        }
    }

    @Override
    protected void findViews() {
        this.payButton = (Button) findViewById(R.id.pay);
        this.backButton = (TextView) findViewById(R.id.backButton);
        // Widens the tap area of the back button by 100 on one side.
        DensityUtil.expandTouchArea(this.backButton, 0, 0, 0, 100); // 扩展点击区域
        this.classList = (ListView) findViewById(R.id.class_list);
        this.goOnChooseView = (TextView) findViewById(R.id.go_on_choose);
        this.deletedNum = (TextView) findViewById(R.id.deleted_num);
        this.editClass = (TextView) findViewById(R.id.edit_class);
        DensityUtil.expandTouchArea(this.editClass, 0, 0, 100, 0);// 扩展点击区域
        this.quantity = (TextView) findViewById(R.id.quantity);
        this.total = (TextView) findViewById(R.id.total);
        this.noClassTips = findViewById(R.id.v_tips_noclass);
        Button btnGoLooklook = (Button) findViewById(R.id.btn_golooklook);
        noClassTips.setVisibility(View.GONE);

        // The empty-list hint's button simply closes this screen.
        btnGoLooklook.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 去付款
     */
    private OnClickListener payClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checked first so no order screen opens while offline.
            if (!NetworkUtil.isNetworkAvailable(HasSelectedActivity.this)) {
                ToastUtil.showToast(HasSelectedActivity.this, R.string.shopping_detect_available_false);
                return;
            }
            if (HasSelectedActivity.mode == 1) {
                if (StringUtil.isNotEmpty(HasSelectedActivity.message)) {
                    ToastUtil.showMessage(getApplicationContext(), "" + HasSelectedActivity.message);
                }
            } else {
                // Local variable shadowing the field; it joins every course in list order,
                // whatever its selection state, e.g. "A,B,C".
                String courseIds = "";
                if (null != HasSelectedActivity.this.courses && HasSelectedActivity.this.courses.size() > 0) {
                    for (int i = 0; i < HasSelectedActivity.this.courses.size(); i++) {
                        if (i == 0) {
                            courseIds = HasSelectedActivity.this.courses.get(i).getImageUrl();
                        } else {
                            courseIds = courseIds + "," + HasSelectedActivity.this.courses.get(i).getImageUrl();
                        }
                    }
                }
                // An empty list gives an empty string and a toast instead of the order screen.
                if (StringUtil.isEmpty(courseIds) || courseIds.length() == 0) {
                    ToastUtil.showToast(HasSelectedActivity.this, R.string.shopping_pay_null_toast);
                } else {
                    Intent intent = new Intent(HasSelectedActivity.this, OrderActivity.class);
                    // OrderActivity receives the IDs under the same selectCourse key used for
                    // loading.
                    intent.putExtra("selectCourse", courseIds);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * 返回上个页面
     */
    private OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Result code 460 is what the calling screen receives when the user goes back.
            setResult(460);
            finish();
        }
    };

    /**
     * 继续选课:跳转到选择家教页
     */
    private OnClickListener chooseTutoringListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(759);
            Intent intent = new Intent(HasSelectedActivity.this, ChooseTutoringActivty.class);
            // CLEAR_TOP brings an existing ChooseTutoringActivty instance back to the top, closing
            // the screens above it, rather than stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    };

    /**
     * 编辑
     */
    private OnClickListener editClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // VISIBLE means edit mode is on, so this branch leaves edit mode and restores the back
            // button.
            if (deletedNum.getVisibility() == View.VISIBLE) {
                editClass.setText("编辑");
                DensityUtil.expandTouchArea(editClass, 0, 0, 100, 0);// 扩展点击区域
                deletedNum.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.VISIBLE);
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
            } else if (deletedNum.getVisibility() == View.INVISIBLE) {
                // Edit mode is only entered when there is at least one course to mark.
                if (null != HasSelectedActivity.this.courses && HasSelectedActivity.this.courses.size() > 0) {
                    editClass.setText(R.string.shopping_btn_edit_complete);
                    editClass.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    deletedNum.setVisibility(View.VISIBLE);
                    deletedNum.setText(countSelected() + "");
                    backButton.setVisibility(View.INVISIBLE);
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                }

            }
            // Runs after either branch, so with an empty list the edit button is hidden whichever
            // way it was pressed.
            if (null == courses || courses.size() == 0) {
                editClass.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * 确认删除
     */
    private OnClickListener deleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Offline presses are refused before any ID string is built or dialog shown.
            if (!NetworkUtil.isNetworkAvailable(HasSelectedActivity.this)) {
                ToastUtil.showToast(HasSelectedActivity.this, R.string.shopping_detect_available_false);
                return;
            }
            deleteMarkedCourses();
        }
    };

    /**
     * 选择课程列表的一项
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Clicks only toggle marks in edit mode; outside it they do nothing.
            if (deletedNum.getVisibility() == View.VISIBLE) {
                boolean isSelect = HasSelectedActivity.this.courses.get(position).isSelected();
                if (null != courses && courses.size() > 0) {
                    HasSelectedActivity.this.courses.get(position).setSelected(!isSelect);
                    adapter.notifyDataSetChanged();
                }
                // Keeps the visible delete count in step with each toggle.
                deletedNum.setText(countSelected() + "");
            }
        }
    };

    @Override
    protected void setListeners() {
        this.payButton.setOnClickListener(payClickListener);
        this.backButton.setOnClickListener(backClickListener);
        this.goOnChooseView.setOnClickListener(chooseTutoringListener);
        this.editClass.setOnClickListener(editClickListener);
        this.classList.setOnItemClickListener(itemClickListener);
        // deletedNum doubles as the confirm-delete button while it shows the count.
        this.deletedNum.setOnClickListener(deleteClickListener);
    }

    @Override
    protected void handleMessage() {

    }

    /**
     * 所选课程ID不在返回列表中时，提示已自动组合套餐
     */
    protected void warnDuplicateCourses(String[] selectedIds, List<CourseItem> combineIds) {
        // Collects the trimmed getImageUrl values the server returned, skipping empty ones, for
        // lookup by ID.
        Set<String> comibneIDs = new HashSet<String>();
        for (CourseItem shopItem : combineIds) {
            String str = shopItem.getImageUrl().trim();
            if (!TextUtils.isEmpty(str))
                comibneIDs.add(str);
        }

        // Shows the toast at most once: for selected "a,b,c" and returned a and d, b is missing,
        // so it shows and the loop stops.
        for (String id : selectedIds) {
            if (!comibneIDs.contains(id.trim())) {
                Toast.makeText(getApplicationContext(), "您选择的课程有重复，系统已自动组合最优惠套餐", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    @Override
    public void onResult(BuilderStep<CourseItem> courseBuilder) {
        // A false flag means the load failed; the current list is left unchanged and only a toast
        // is shown.
        if (courseBuilder.getFlag()) {
            noClassTips.setVisibility(View.GONE);
            classList.setVisibility(View.VISIBLE);
            dismissWaitDialog();
            String[] urlarr = courseIds.split(",");

            // Saves the requested IDs so init can reuse them the next time this screen starts.
            AppConfig2.getInstance().setSelectIds(courseIds);
            List<String> myList = new ArrayList<String>(Arrays.asList(urlarr));
            // ArrayList.remove(Object) drops only the first "", which is enough because
            // "".split(",") yields [""]; an empty courseIds then leaves myList empty and skips the
            // duplicate warning.
            myList.remove("");
            this.courses = courseBuilder.getData();
            if (null != courses && courses.size() > 0) {
                // A new adapter is needed because courses now points at a different list than the
                // one given to the adapter in initData.
                adapter = new SelectedCourseAdapter(courses);

                // 获取课程数目和总价
                updateSummary();
                final int count = adapter.getCount();
                if (count > 0) {
                    classList.setVisibility(View.VISIBLE);
                    // The adapter is attached to the ListView only here, after a non-empty load.
                    classList.setAdapter(adapter);
                }
                dismissWaitDialog();
                if (mode == 1) {
                    if (StringUtil.isNotEmpty(message)) {
                        ToastUtil.showMessage(this, message);
                    }
                } else {
                    if (myList.size() > 0) {
                        // Passes the raw split array, so IDs are compared after trimming on both
                        // sides.
                        warnDuplicateCourses(urlarr, courses);
                    }
                }

            } else {
                ToastUtil.showToast(this, R.string.shopping_selected_null_toast);
                // An empty reply shows the no-course hint in place of the list.
                noClassTips.setVisibility(View.VISIBLE);
                classList.setVisibility(View.GONE);
                dismissWaitDialog();
            }
        } else {
            dismissWaitDialog();
            ToastUtil.showToast(this, R.string.shopping_get_courses_fail);
        }
    }

}
