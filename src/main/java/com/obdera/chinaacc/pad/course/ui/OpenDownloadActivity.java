/*
 * Screen where the user asks for course downloads to be opened early. A tappable check image
 * toggles agreement, and the OK view sends the request only while agreement is on. The request is
 * a signed GET to the course API carrying the user id, timestamp, app version and token longtime.
 * A reply with code 1 records the download state through CourseStatusManager and closes the
 * screen, while other replies or request errors only show a toast. updateOkButton keeps the OK
 * background in step with the agreed flag.
 */
package com.obdera.chinaacc.pad.course.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.dao.CourseStatusManager;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;
import com.obdera.framework.util.VersionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 申请提前开通下载权限
 *
 */
public class OpenDownloadActivity extends BaseActivity implements OnClickListener {
    private TextView titleView;
    private ImageView checkBox;
    private TextView okButton;
    /**
     * Starts false, so the OK view looks disabled and does nothing until the check image is tapped
     * once.
     */
    private boolean agreed = false;
    private ImageView backButton;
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
    protected void setContentView() {
        setContentView(R.layout.open_download_layout);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViews() {
        titleView = (TextView) findViewById(R.id.title_text);
        backButton = (ImageView) findViewById(R.id.back_button);
        // Enlarges the back image's touch area by 80 on each side so it is easier to hit.
        DensityUtil.expandTouchArea(backButton, 80, 80, 80, 80);
        checkBox = (ImageView) findViewById(R.id.imageView);
        okButton = (TextView) findViewById(R.id.okButton);
        titleView.setText("申请提前开通下载权限");
        // Called here so the OK view shows the not-agreed style before any tap.
        updateOkButton();
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void handleMessage() {

    }

    /**
     * Dispatches by view id for the three views registered in setListeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.okButton:
                // Without agreement a tap on OK does nothing at all: no toast and no request.
                if (agreed){
                    String userID = UserSession.getUid();
                    String ctime = DateUtil.format(new Date());
                    String version = VersionUtil.getVersionName(mContext);
                    // The signature covers user id, the same timestamp sent as "time", the literal
                    // "1", the app version, the course signing key and the token's longtime, so
                    // any of these changing between hashing and sending breaks it.
                    String pkey = HashUtil.encode(userID + ctime + "1" + version + property.getProperty("PERSONAL_KEY3")
                            + AppConfig2.getInstance().getTokenKey());
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("pkey", pkey);
                    params.put("time", ctime);
                    params.put("platformSource", "1");
                    params.put("version", version);
                    params.put("userID", userID);
                    params.put("ltime", AppConfig2.getInstance().getLtime());
                    // A fresh random value makes each request URL differ from the previous one,
                    // even when two taps share the same timestamp.
                    params.put("random", String.valueOf(new Random().nextLong()));
                    String url = StringUtil.buildUrl(property.getProperty("courseapi")
                            + property.getProperty("OPEN_COURSE_DOWNLOAD_URL"), params);

                    // Method 0 is Volley's GET.
                    StringRequest request = new StringRequest(0, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String arg0) {
                            this.handleDownloadResponse(arg0);
                        }

                        public void handleDownloadResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // optInt yields 0 when code is missing or not numeric, so such
                                // replies take the else branch and the screen stays open.
                                int returnCode = obj.optInt("code");
                                String msg = obj.optString("msg");
                                // Only code 1 records download state 1 for the current subject (the
                                // key the bought coursewares are saved under) and user and closes the
                                // screen; any other code just shows the server message and stays open.
                                if (returnCode==1){
                                    CourseStatusManager.updateDownloadOpen(UserSession.getSubjectId(), UserSession.getUid(), 1);
                                    ToastUtil.showToast(mContext, msg);
                                    finish();
                                } else {
                                    ToastUtil.showToast(mContext, msg);
                                }
                            } catch (Exception e) {
                                // A reply that is not JSON is only printed as a stack trace; no
                                // toast appears and the screen stays open.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                           // Network or server errors show a generic retry message and leave the
                           // screen open, so OK can be tapped again.
                           ToastUtil.showToast(mContext, "请求失败请稍后重试");
                        }
                    });
                    Logger.debug(TAG, "downloaded_url = " + url);
                    BaseApplication.getInstance().addToRequestQueue(request, TAG);
                }
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.imageView:
                // Each tap flips agreed and swaps the check image, then restyles OK to match.
                if (agreed){
                    agreed = false;
                    checkBox.setImageResource(R.drawable.checkbox_unselected);
                }else {
                    agreed = true;
                    checkBox.setImageResource(R.drawable.checkbox_selected);
                }
                updateOkButton();
                break;
        }
    }

    /**
     * Sets OK's background from agreed. It only changes the look, because onClick checks agreed
     * itself before sending anything.
     */
    private void updateOkButton(){
        if (agreed){
            okButton.setBackgroundResource(R.drawable.download_detail_buton_complete_bg);
        }else {
            okButton.setBackgroundResource(R.drawable.login_btn_test_normal_gray);
        }
    }

    @Override
    protected void release() {

    }
}
