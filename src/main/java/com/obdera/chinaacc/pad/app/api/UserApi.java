package com.obdera.chinaacc.pad.app.api;

import com.obdera.chinaacc.pad.app.view.ViewCallback;

/**
 * 修改资料前在本机检查输入；通过后把要保存的密码（修改密码时为新密码，其余为空串）交给 callback.setData
 */
public class UserApi {

	/**
	 * type：13 真实姓名，15 手机，12 邮箱，14 昵称，16 签名，17 密码（values 为旧密码、新密码）
	 */
	public static void verify(int type, ViewCallback callback, String... values) {
		for (String value : values) {
			if (value == null || value.trim().length() == 0) {
				callback.setText("请输入内容");
				return;
			}
		}
		if (type == 12 && !values[0].matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
			callback.setText("邮箱格式不正确");
			return;
		}
		if (type == 17) {
			if (values.length < 2 || values[1].length() < 6) {
				callback.setText("新密码不能少于6位");
				return;
			}
			callback.setData(values[1]);
			return;
		}
		callback.setData("");
	}
}
