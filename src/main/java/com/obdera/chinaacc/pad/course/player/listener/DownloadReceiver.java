/*
 * Applies download-service broadcasts to a shared list of CourseVideo items. Each intent's "cmd"
 * selects progress, completion or failure handling, and findTask locates the matching item by its
 * courseware and video ids. The item's size, progress, status and path fields are then updated in
 * place, so whoever displays the list sees the change.
 */
package com.obdera.chinaacc.pad.course.player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.download.model.DownloadKey;
import com.obdera.chinaacc.pad.course.dao.VideoDao;
import com.obdera.chinaacc.pad.course.model.CourseVideo;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastUtil;

import java.util.ArrayList;

/**
 * 下载监听。
 */
public class DownloadReceiver extends BroadcastReceiver {
    /**
     * Shared with the caller, not copied; it may hold non-CourseVideo objects, which are skipped.
     */
    private ArrayList tasks;
    private String basePath;

    public DownloadReceiver(ArrayList tasks,String path){
        this.tasks = tasks;
        this.basePath=path;
    }

    /**
     * Linear scan that builds a DownloadKey from each CourseVideo and compares it with equals;
     * returns the first match, or null when none matches.
     */
    private CourseVideo findTask(DownloadKey key){
        CourseVideo task = null;

        int index=-1;
        int size = tasks.size();
        for(int i=0; i<size; i++){
            Object obj = tasks.get(i);
            if(obj!=null && obj instanceof CourseVideo){
                CourseVideo t=(CourseVideo)obj;
                DownloadKey newKey=new DownloadKey(t.getCwareId(), t.getVideoId());
                if(newKey.equals(key)){
                    index = i;
                    break;
                }
            }
        }

        if(index!=-1){
            Object obj = tasks.get(index);
            if (obj != null && obj instanceof CourseVideo) {
                task = (CourseVideo) obj;
            }
        }

        return task;
    }

    /**
     * 接收下载消息。
     */

@Override
    public void onReceive(Context context, Intent intent) {
        int cmd = intent.getIntExtra("cmd", -1);
        DownloadKey key = (DownloadKey) intent.getSerializableExtra("downloadIndex");

        CourseVideo task = null;
        // Every command except 0 needs a target item, so a missing key, an empty list or no match
        // ends handling silently.
        if( cmd!=0 ) {       //除0外的命令都需要找到对应的下载任务
            if (key == null || tasks == null || tasks.isEmpty()) {
                return;
            }
            task = findTask(key);
            if (task == null) {
                return;
            }
        }
        switch (cmd) {
            case 0:
            	if(!NetworkUtil.isNetworkAvailable(context)){		//当前无网络
            		ToastUtil.showToast(context, "网络异常，取消全部下载");
            	}
            	if(task != null && task.getDownloadStatus()>1){
            		task.setDownloadStatus(4);
            	}
                break;

            case 5:	//下载进度
                // Sizes and percent come from int extras and default to 0 when absent.
                task.setDownloadedSize(intent.getIntExtra("downloadSize", 0));
                task.setSize(intent.getIntExtra("size", 0));
                task.setProgress(intent.getIntExtra("percent", 0));
                break;

            case 8:	//下载完成
                // Marks the item fully downloaded and sets status 1, then reads the stored file
                // path from VideoDao.
                task.setDownloadedSize(task.getTotalSize());
                task.setDownloadStatus(1);
                task.setDownloadPath(VideoDao.queryDownloadPath(basePath, task.getVideoId()));

                break;

            case -1:
                //下载失败
            	switch((Integer)intent.getSerializableExtra("errorType")){
            	case 15:
            		ToastUtil.showToast(context, "默认下载路径所在SD卡空间不足");
            		task.setDownloadStatus(4);
            		break;
            	case 13:
            		ToastUtil.showToast(context, "下载失败");
            		break;
            	case 12:
            		ToastUtil.showToast(context, "下载超时");
            		break;
            	case 14:
            		ToastUtil.showToast(context, "下载地址或存储路径为空");
            		break;
            	case 11:
                    ToastUtil.showToast(context, "下载完成处理异常，请尝试在【下载设置】中开启备用下载通道");
                    break;
            	}
            	task.setDownloadStatus(4);
                break;

            default:
            	break;
        }
    }

}
