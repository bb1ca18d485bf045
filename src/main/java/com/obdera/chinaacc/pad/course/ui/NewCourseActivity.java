/*
 * Shows the latest coursewares for the session's current course in a grid, along with a count of
 * unread items. When a network is available, creation asks the course API for new items. Each
 * returned item is stored through NewCourseDao under the course id the server sends back. Whether
 * the request succeeds, fails or is skipped offline, the grid is then rebuilt from what the DAO
 * holds for the local course id. Showing the list marks every shown item read, but only after the
 * unread count has been taken, and a progress dialog covers the request and is closed on every
 * path.
 */
package com.obdera.chinaacc.pad.course.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.baseui.widget.ProgressDialogFactory;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.db.NewCourseDao;
import com.obdera.chinaacc.pad.course.adapter.NewCourseAdapter;
import com.obdera.chinaacc.pad.course.model.CwareBrief;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明： 最新课程
 */
public class NewCourseActivity extends BaseActivity {
    /**
     * Course id from UserSession, set in init. The request and every DAO read, delete and mark use
     * it, while fetched items are saved under the id the server echoes back.
     */
    private String courseId;
    private NewCourseAdapter adapter;
    private TextView numberOneView;
    private TextView numberTwoView;
    private TextView numberThreeView;
    private GridView gridView;
    private TextView backView;
    /**
     * Created by each showProgress call and still null when no request was sent, which is why
     * hideProgress checks it.
     */
    private ProgressDialog progressDialog;
    /**
     * Last list read from the DAO. showCourseList hands it to the adapter and walks it to mark
     * items read.
     */
    private List<CwareBrief> courseWares;
    private NewCourseDao courseDao;
    private TextView titleView;

    @Override
    public ErrorView createErrorView() {
        return null;
    }

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    @Override
    public LoadingView createLoadingView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the courseId field set in init, so init must already have run during
        // super.onCreate; otherwise courseId is still null here.
        this.requestNewCourses(courseId);
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.new_course_layout);
    }

    @Override
    protected void init() {
        this.courseDao = new NewCourseDao(this);
        this.courseId = UserSession.getCourseId();
    }

    @Override
    protected void findViews() {
        numberOneView = (TextView) findViewById(R.id.number1);
        numberTwoView = (TextView) findViewById(R.id.number2);
        numberThreeView = (TextView) findViewById(R.id.number3);
        backView = (TextView) findViewById(R.id.back);
        gridView = (GridView) findViewById(R.id.msgGridView);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(UserSession.getCourseName() + " 课件更新");
    }

    @Override
    protected void setListeners() {
        backView.setOnClickListener(backListener);
    }

    @Override
    protected void handleMessage() {

    }

    /**
     * Loads new coursewares for c_courseId and then refreshes the grid from local storage. With no
     * network it skips the request and shows only what is already stored; otherwise it sends a
     * signed GET and does the refresh in whichever callback fires.
     */
    private void requestNewCourses(final String c_courseId) {
        if (!NetworkUtil.isNetworkAvailable(this.mContext)) {
            this.refreshLocalList();
            this.hideProgress();
        } else {
            this.showProgress();
            final Properties properties = ConfigManager.getInstance().getProperties();
            Map<String, String> params = new HashMap<String, String>();
            final String ctime = DateUtil.format(new Date());
            // The pkey signs the literal 20, the same timestamp that is sent as ptime and a fixed
            // suffix, so ptime must be the exact ctime string that was hashed.
            final String pkey = HashUtil.hash("20" + ctime + "YOUR_PKEY_SECRET");
            params.put("pkey", pkey);
            params.put("ptime", ctime);
            params.put("courseID", c_courseId);
            params.put("count", "20");
            params.put("platformSource", "7");

            final String url = StringUtil.buildUrl(properties.getProperty("courseapi")
                    + properties.getProperty("COURSE_MSG_NEW_COURSE"), params);
            // Method 0 is Volley's GET.
            StringRequest stringrRequest = new StringRequest(
                    0, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    this.handleResponse(response);
                }

                public void handleResponse(String response) {
                    try {
                        final JSONObject resultObj = new JSONObject(response);
                        // getString throws when code or courseID is absent, which jumps to the
                        // catch and skips all saving, but the refresh below still runs.
                        String returnCode = resultObj.getString("code");
                        // Items are saved under the course id from the response, not the local
                        // courseId, so they only appear in the grid when the two match.
                        String r_courseId = resultObj.getString("courseID");
                        if ("1".equals(returnCode)) {
                            final JSONArray jsonArray = resultObj.getJSONArray("list");
                            int len = jsonArray.length();
                            // A failure on any item ends the loop in the catch, and the items
                            // already saved stay stored.
                            for (int i = 0; i < len; i++) {
                                final JSONObject cwareObj = jsonArray.getJSONObject(i);
                                final CwareBrief cware = new CwareBrief();
                                // The field mapping follows the server as sent: InnerCwareID goes
                                // into the subject id, which showCourseList later passes to
                                // markRead.
                                cware.setSubjectId(cwareObj.optString("InnerCwareID"));
                                cware.setCwareId(cwareObj.optString("CwareTitle"));
                                cware.setTeacherName(cwareObj.optString("CONTENT"));
                                cware.setPubDate(cwareObj.optString("ShowUpTime"));
                                // Every fetched item is stored with status "0"; showCourseList
                                // later calls markRead for each shown item.
                                cware.setCwareName("0");
                                courseDao.saveMessage(r_courseId, cware);
                            }
                            ToastUtil.showToast(mContext, "获取最新课件信息成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 刷新目录
                    refreshLocalList();
                    hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network or server error the stored list is still shown, so previously
                    // fetched items remain visible.
                    Logger.error(TAG, volleyError.toString());
                    ToastUtil.showToast(mContext, "获取最新课件信息失败");
                    // 刷新目录
                    refreshLocalList();
                    hideProgress();
                }
            });

            BaseApplication.getInstance().getRequestQueue().add(stringrRequest);
        }
    }

    /**
     * Reads the stored items for courseId, writes them back and shows them. A null or empty result
     * instead clears the grid and shows a count of 0.
     */
    private void refreshLocalList() {
        this.courseWares = courseDao.getMessages(courseId);
        if (this.courseWares != null && this.courseWares.size() > 0) {
            // 先清除列表
            courseDao.deleteMessages(courseId);
            // The list was read before the delete, so this loop rewrites the same rows from
            // memory; doing the delete before the read would lose them.
            int len = this.courseWares.size();
            for (int i = 0; i < len; i++) {
                this.courseDao.saveMessage(courseId, this.courseWares.get(i));
            }
            this.showCourseList();
        } else {
            this.gridView.setAdapter(null);
            this.numberOneView.setText("此课程最近有");
            this.numberTwoView.setText("0");
            this.numberThreeView.setText("条课件更新");
        }
    }

    /**
     * Binds the grid to courseWares, then sets the unread count and marks every shown item read.
     * The count is taken before marking, so with 5 stored items of which 3 are unread, the label
     * reads 3 and afterwards all 5 are marked.
     */
    private void showCourseList() {
        this.adapter = new NewCourseAdapter(this, R.layout.new_course_grid_item,
                this.courseWares);
        this.gridView.setAdapter(adapter);
        this.numberOneView.setText("此课程最近有");
        this.numberTwoView.setText("" + this.courseDao.countUnread(courseId));
        this.numberThreeView.setText("条课件更新");
        int len = this.courseWares.size();
        // Each item is marked in its own try, so one failing markRead does not stop the rest.
        for (int i = 0; i < len; i++) {
            try {
                CwareBrief cwareBrief = this.courseWares.get(i);
                String cwareId = cwareBrief.getSubjectId();
                this.courseDao.markRead(courseId, cwareId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showProgress() {
        progressDialog = ProgressDialogFactory.create(this, "正在加载数据");
        // Not cancelable, so the back key cannot dismiss it; only hideProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgress() {
        // Checks for null because the offline path calls this without showProgress having run.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    protected void release() {

    }

    /**
     * Closes the screen; it is bound to the back view in setListeners.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
