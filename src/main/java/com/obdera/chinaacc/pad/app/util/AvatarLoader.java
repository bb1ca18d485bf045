package com.obdera.chinaacc.pad.app.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.common.util.PhotoUploadService;

import java.io.File;

/**
 * 加载登录用户的头像：上传头像时缓存的图片，没有时显示默认头像
 */
public class AvatarLoader {

	public static void loadAvatar(Context context, ImageView imageView) {
		String url = AppConfig2.getInstance().getImageUrl(UserSession.getUid());
		File file = PhotoUploadService.getInstance().getCacheFile(url, context);
		if (url != null && !url.equals("") && file.exists()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		} else {
			imageView.setImageResource(R.drawable.headsculpture);
		}
	}
}
