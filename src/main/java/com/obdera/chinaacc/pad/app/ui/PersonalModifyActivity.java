/*
 * Hosts EditInfoFragment to edit the single user field described by the "modify_info" extra, and
 * acts as its ViewCallback. refresh shows a "submitting" dialog, setText closes it and shows the
 * message, and setData closes it, returns the edited info to the caller and finishes. For a
 * password change it also marks the session as logged out, and the result carries TAG "MODIFY_PSW"
 * so callers can tell the two cases apart.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.fragment.EditInfoFragment;
import com.obdera.chinaacc.pad.app.ui.fragment.UserInfoFragment;
import com.obdera.chinaacc.pad.app.view.ViewCallback;
import com.obdera.framework.util.DensityUtil;
import com.obdera.startup.common.DialogHelper;

/**
 * 个人信息修改界面
 */
public class PersonalModifyActivity extends BaseModifyActivity  implements ViewCallback<UserInfoFragment.UserInfo> {

    public UserInfoFragment.UserInfo modifyInfo;
    private int viewWidth;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this extra no title or fragment is set, and isPasswordChange and isPhoneChange
        // would dereference a null modifyInfo.
        modifyInfo = (UserInfoFragment.UserInfo) getIntent().getSerializableExtra("modify_info");//获取传入的参数
        // Width defaults to two thirds of the screen and is widened by 3dp, the same way as
        // PathActivity.
        viewWidth = this.getIntent().getIntExtra("viewWidth", DensityUtil.screenWidth * 2 / 3);
        setContentWidth(viewWidth + DensityUtil.dpToPx(3));
        if (modifyInfo != null) {//判断传入的数据不为空时
            setTitle(modifyInfo.title);//设置标题
            replaceFragment(new EditInfoFragment());//将编辑信息这一片段放入显示区域
        }
    }

    @Override
    public void refresh() {
        DialogHelper.show(this, "正在提交...");
    }

    @Override
    public void setText(String data) {
        DialogHelper.dismiss(this);
        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void setData(UserInfoFragment.UserInfo info) {
        DialogHelper.dismiss(this);
        Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        // Both branches return RESULT_OK with the info; they differ only in TAG ("" or
        // "MODIFY_PSW") and in the logout done for a password change.
        if(!isPasswordChange()) {//当前不为修改密码
        	intent.putExtra("modify_info", info);//将值传入意图
        	intent.putExtra("TAG","");
        	this.setResult(Activity.RESULT_OK, intent);
        }else{//当前为修改密码
        	UserSession.setLogin(false);
        	intent.putExtra("modify_info", info);
        	intent.putExtra("TAG","MODIFY_PSW");
        	this.setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
    
    /**
     * Password change is infoType 17 with modifyType 3; isPhoneChange uses the same infoType with
     * modifyType 1.
     */
    public boolean isPasswordChange() {
        return modifyInfo.infoType == 17 && modifyInfo.modifyType == 3;
    }

    public boolean isPhoneChange() {
        return modifyInfo.infoType == 17 && modifyInfo.modifyType == 1;
    }
}
