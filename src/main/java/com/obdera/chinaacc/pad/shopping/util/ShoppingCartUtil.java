/*
 * Both methods open MajorActivity with a page index in the EXTRA_INDEX extra, 2 or 0, and differ
 * only in that index.
 */
package com.obdera.chinaacc.pad.shopping.util;

import android.content.Context;
import android.content.Intent;

import com.obdera.chinaacc.pad.course.ui.MajorActivity;

public class ShoppingCartUtil {

    /**
     * Called by FQPayWebActivity once the installment page reports success.
     */
    public static void openMajorTabIndex2(Context context) {
        Intent intent2 = new Intent(context, MajorActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 将要启动的Activity已经存在，则直接启动
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int page = 2;// 配置选项
        intent2.putExtra("EXTRA_INDEX", page);
        context.startActivity(intent2);
    }
    public static void openMajorTabIndex0(Context context) {
        Intent intent2 = new Intent(context, MajorActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 将要启动的Activity已经存在，则直接启动
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int page = 0;// 配置选项
        intent2.putExtra("EXTRA_INDEX", page);
        context.startActivity(intent2);
    }


}
