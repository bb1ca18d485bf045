package com.obdera.framework.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.framework.BaseVolleyApplication;

/**
 * 屏幕密度
 */
public class DensityUtil {

    public static float density = 1f;
    public static float scaledDensity = 1f;
    public static int screenWidth;
    public static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }

    /**
     * 扩大view的点击区域（像素）
     */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    public static Drawable getDrawable(int resId) {
        return BaseVolleyApplication.applicationContext.getResources().getDrawable(resId);
    }

    public static String getString(int resId) {
        return BaseVolleyApplication.applicationContext.getResources().getString(resId);
    }

    /**
     * 设置view的外边距（像素）
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
