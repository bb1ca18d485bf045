/*
 * Hosts the player speed-setting view and, while resumed, listens for broadcasts about the speed
 * plugin's download and install. Each broadcast carries an int "cmd". The receiver maps it to
 * status text on the view, the view's downloading flag, and the plugin downloading and update
 * flags in AppPreferences. The receiver is registered in onResume and unregistered in onPause, so
 * broadcasts sent while paused are missed. onResume refreshes the view before registering again.
 */
package com.obdera.chinaacc.pad.app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.startup.common.AppPreferences;
import com.obdera.chinaacc.pad.app.holder.PlayerSettingView;
import com.obdera.classroom.cwarepackage.util.PathUtil;
import com.obdera.framework.util.ToastUtil;

import java.io.File;

/**
 * 设置变速模式
 */
public class PlaySettingFragment extends Fragment {

    PlayerSettingView playSettingView;
    Context context;
    private AddonDownloadReceiver downloadReceiver;
    /**
     * Copied into AppPreferences.setSpeedPluginDownloading at each step, so the stored flag
     * follows this field.
     */
    private boolean installing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        playSettingView = new PlayerSettingView(context);
        playSettingView.initViews();
        playSettingView.initListeners();
        return playSettingView.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        playSettingView.refresh();
        registerDownloadReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver created by the latest onResume. Each resume creates a new one.
        context.unregisterReceiver(downloadReceiver);
    }

    private void registerDownloadReceiver() {
        downloadReceiver = new AddonDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        // The broadcaster must use this exact action string, spelled as it is here, or no updates
        // arrive.
        filter.addAction("com.obdera.libarm.downlaod");
        context.registerReceiver(downloadReceiver, filter);
    }

    private void reset() {

    }

    public class AddonDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "cmd" gets -1 and is handled as a download error.
            int cmd = intent.getIntExtra("cmd", -1);
            switch (cmd) {
                case -1:// 下载出错
                    playSettingView.downloading = false;
                    playSettingView.setStatus("下载失败");
                    installing = false;
                    AppPreferences.getInstance().setSpeedPluginDownloading(installing);
                    break;
                case 5:// 下载中
                    // The percent extra is shown as-is with "%" added, for example "42" becomes
                    // "42%".
                    String percent = intent.getStringExtra("percent");
                    playSettingView.setStatus(percent + "%");
                    installing = true;
                    AppPreferences.getInstance().setSpeedPluginDownloading(installing);
                    break;
                case 8:// 下载完成
                    installing = false;
                    AppPreferences.getInstance().setSpeedPluginDownloading(installing);
                    // reset has no body, so a finished download only clears the flags. The status
                    // keeps the last percent until cmd 11 arrives.
                    reset();
                    break;
                case 11:// 正在解压插件
                    playSettingView.setStatus("正在安装");
                    // Writes the current installing value without changing it.
                    AppPreferences.getInstance().setSpeedPluginDownloading(installing);
                    break;
                case 12:// 解压失败
                    try {
                        installing = false;
                        AppPreferences.getInstance().setSpeedPluginDownloading(installing);
                        playSettingView.downloading = false;
                        // 安装失败后删除插件
                        String destDir = PathUtil.getLibDir(null);
                        String filepath = destDir + File.separator + "libarm.so";
                        File ext = new File(filepath);
                        if (ext.exists()) {
                            ext.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtil.show(PlaySettingFragment.this.context, "安装变速插件失败，请重试！");
                    break;
                case 13: // 解压完成
                    // Stores installing before it is set to false below, so the stored flag is
                    // whatever the earlier steps left.
                    AppPreferences.getInstance().setSpeedPluginDownloading(installing);
                    AppPreferences.getInstance().setSpeedPluginNeedUpdate(false);
                    playSettingView.downloading = false;
                    playSettingView.setStatus("已安装");
                    // Disables the download control once the plugin is installed.
                    playSettingView.setDownloadEnabled(false);
                    installing = false;
                    ToastUtil.show(PlaySettingFragment.this.context, "已安装变速插件");
                    break;
                default:
                    break;
            }
        }
    }
}
