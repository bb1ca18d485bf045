package com.obdera.baseui.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.log.Logger;

/**
 * 广告页：全屏显示广告图片，闪屏倒计时结束时关闭
 */
public class AdPage {

    private final Dialog dialog;
    private final ImageView imageView;
    private final String url;

    public AdPage(Activity activity, String url) {
        this.url = url;
        dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        dialog.setContentView(imageView);
    }

    public void show() {
        dialog.show();
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, 0, 0, Bitmap.Config.RGB_565, null);
        BaseApplication.getInstance().addToRequestQueue(request);
        Logger.info("AdPage", "显示广告页: %s", url);
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
