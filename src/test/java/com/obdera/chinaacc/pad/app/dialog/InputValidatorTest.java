package com.obdera.chinaacc.pad.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.LibraryTests;
import com.obdera.chinaacc.pad.R;
import com.obdera.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone and SMS code checks of personal info: an empty or bad phone refused, the code asked
 * from the server and kept, the right code accepted once, a wrong one refused, a bound phone told.
 */
@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    static String tip() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void phoneAndCodeChecks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText phone = new EditText(activity);
        EditText code = new EditText(activity);
        TextView button = new TextView(activity);
        InputValidator validator = new InputValidator(activity, phone, button, code);

        validator.sendVerifyCode();
        assertEquals("请输入手机号", tip());
        phone.setText("2345");
        validator.sendVerifyCode();
        assertEquals("手机号格式不正确", tip());

        // 手机号已被绑定
        phone.setText("13900000000");
        validator.sendVerifyCode();
        assertTrue(LibraryTests.waitFor(() -> "手机号已经被绑定".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("重新获取验证码", button.getText().toString());

        // 获取验证码：服务器发出的短信码
        phone.setText("13812345678");
        validator.sendVerifyCode();
        assertTrue(LibraryTests.waitFor(() -> "验证码已成功发送到您的手机".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("60秒", button.getText().toString());
        String sms = System.getProperty("stub.sms.13812345678");

        assertFalse(validator.validateCode());
        assertEquals("请输入验证码", tip());
        code.setText(sms.equals("000000") ? "111111" : "000000");
        assertFalse(validator.validateCode());
        assertEquals("验证码不正确", tip());
        code.setText(sms);
        assertTrue(validator.validateCode());
        // 验证成功后删除，不能再用
        assertFalse(validator.validateCode());
    }
}
