/*
 * Reacts to broadcasts about the speed-change plugin by reading the int extra "cmd" and, per
 * value, resetting the download flag in AppConfig2, switching off the system media player setting,
 * deleting the downloaded library file or showing a toast.
 */
package com.obdera.chinaacc.pad.course.player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.classroom.cwarepackage.util.CwarePathUtil;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.ToastUtil;

import java.io.File;

/**
 * 变速插件下载receiver
 */
public class AddonDownloadReceiver extends BroadcastReceiver {



    /**
     * Context given at construction; toasts and the plugin path use it rather than the one passed
     * to onReceive.
     */
    private Context context;

    public AddonDownloadReceiver(Context context){
        this.context = context;
    }

    private void clearInstallFlags() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "cmd" extra defaults to -1 and is handled as a failed download.
        int type = intent.getIntExtra("cmd", -1);
        switch (type) {
            case 8:
                AppConfig2.getInstance().setDown(false);
                AppConfig2.getInstance().setUseSysMediaPlayer(false);
                clearInstallFlags();
                break;
            case 11:
                ToastUtil.showToast(this.context, "正在安装变速插件");
                break;
            case 13:
                AppConfig2.getInstance().setDown(false);
                AppConfig2.getInstance().setUseSysMediaPlayer(false);
                ToastUtil.showToast(this.context, "已安装变速插件");
                break;
            // On install failure the library file under the courseware base path is removed so a
            // retry starts fresh; any exception there is only printed, and the failure toast still
            // shows.
            case 12:
                try {
                    AppConfig2.getInstance().setDown(false);
                     String downpath = CwarePathUtil.getBasePath(this.context)+ File.separator+"libarm.so";
                     FileUtil.deleteFile(downpath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.showToast(this.context, "安装变速插件失败，请重试！");
                break;
            case -1:
                AppConfig2.getInstance().setDown(false);
                ToastUtil.showToast(this.context, "下载失败");

                break;
            default:
                break;
        }
    }

}
