/*
 * Imports course packages from zip files in a configured folder on external storage, one zip at a
 * time, and shows each zip's outcome as a row in a list. loadZipFiles collects the zip names and
 * calls importNext. importNext checks free space, parses the zip's configs and asks the server
 * through CheckBuyRequest which course is paid. On a match, downloadRunnable unpacks and activates
 * the package on a worker thread, then posts to handler, which refreshes the list and calls
 * importNext again. Failures set a status code on the current CwareItem and move straight on,
 * while the current* fields describe the single zip being processed.
 */
package com.obdera.chinaacc.pad.course.activate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.dao.CourseStatusManager;
import com.obdera.chinaacc.pad.course.dao.VideoDao;
import com.obdera.chinaacc.pad.course.download.CourseVideoSaver;
import com.obdera.chinaacc.pad.course.model.CourseCatalog;
import com.obdera.chinaacc.pad.course.loader.VideoListRequest;
import com.obdera.chinaacc.pad.course.url.CourseRequestType;
import com.obdera.classroom.cwarepackage.CwareSettings;
import com.obdera.classroom.cwarepackage.activate.ActivationChecker;
import com.obdera.classroom.cwarepackage.CwareInfo;
import com.obdera.classroom.cwarepackage.activate.CwareItem;
import com.obdera.classroom.cwarepackage.activate.CwareConfigParser;
import com.obdera.classroom.cwarepackage.activate.ImportPathConfig;
import com.obdera.classroom.cwarepackage.util.CwarePathUtil;
import com.obdera.framework.crypto.CryptUtil;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DeviceUtil;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 激活界面
 */
public class ActivationActivity extends BaseActivity implements BuilderCallback<CourseCatalog> {

    // 进度条
    private ProgressBar progressBar;
    // 界面列表
    private ListView listView;
    // 信息文本
    private TextView messageTextView;
    // 完成及退出按钮
    private Button okButton;
    // 适配器
    private ActivationAdapter adapter;
    // 对话框
    private AlertDialog dialog;
    // 是否取消
    private boolean cancelled = false;
    // 是否在导入中
    private boolean importing;
    // 成功数量
    private int successCount = 0;

    /**
     * Folder scanned for zip files, built in init from the external storage root plus the
     * "zippath" property.
     */
    private String importDir;
    /**
     * Root under which each package is unpacked into cwareId / file-safe video id, and whose free
     * space checkImportable tests.
     */
    private String cwareDir;
    private String currentFilePath;
    /**
     * Number of zips found; together with successCount it gives the failure count in
     * showImportResult.
     */
    private int zipCount;
    /**
     * Index of the zip being imported; starts at -1 so the first importNext moves it to 0, and
     * reaching zipCount ends the run.
     */
    private int currentIndex = -1;

    /**
     * Zip names in the order listFiles returned them, which is the import order.
     */
    private List<String> zipFileNames;
    private CwareItem currentItem;
    private CwareInfo currentCware;
    /**
     * Course id the server reported as paid; sent as CwID for the video list and used in the cache
     * key removed in onResult.
     */
    private String currentCwId;
    /**
     * One CwareItem per zip reached so far; the adapter holds this same list.
     */
    private List<CwareItem> items;

    /**
     * Created in handleMessage() and bound to the looper of the thread that calls it; worker
     * threads post RELOAD_LIST_AND_SOVE_NEXT here so list updates and the next import run on that
     * thread.
     */
    private Handler handler;
    private static final int RELOAD_LIST_AND_SOVE_NEXT = 10;

    @Override
    public ErrorView createErrorView() {
        return null;
    }

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    @Override
    public LoadingView createLoadingView() {
        return null;
    }

    /**
     * Starts the import right after base setup; loadZipFiles needs importDir, which init() sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadZipFiles();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activation_layout);
    }

    /**
     * Without an SD card the activity finishes, but importDir is still computed, from an empty
     * root.
     */
    @Override
    protected void init() {
        items = new ArrayList<CwareItem>();
        zipFileNames = new ArrayList<String>();

        String sdRoot = "";
        if (StorageUtil.isSdCardAvailable()) {
            // 从配置文件中读取要导入的路径
            String importPath = property.getProperty("zippath");
            sdRoot = Environment.getExternalStorageDirectory().getPath() + File.separator + importPath;
        } else {
            ToastUtil.showToast(mContext, R.string.global_please_insert_sdcard);
            finish();
        }

        importDir = ImportPathConfig.getInstance().getImportPath(sdRoot);

        cwareDir = CwarePathUtil.getCwareDir();
    }

    @Override
    protected void findViews() {
        progressBar = (ProgressBar) findViewById(R.id.activatingProgressBar);
        listView = (ListView) findViewById(R.id.activationList);
        messageTextView = (TextView) findViewById(R.id.messageTextView);
        okButton = (Button) findViewById(R.id.okButton);
        TextView titleText = (TextView) this.findViewById(R.id.titlebarText);
        titleText.setText("导入");
        View rightBtn = this.findViewById(R.id.titlebarButton);
        rightBtn.setVisibility(View.GONE);

        View buyBtn = this.findViewById(R.id.title_buy_class_button);
        buyBtn.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {
        okButton.setOnClickListener(okClickListener);
    }

    @Override
    protected void handleMessage() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Each message marks the end of one zip's background work: the list is redrawn
                // with the status the worker set, then the next zip starts.
                switch (msg.what) {
                    case RELOAD_LIST_AND_SOVE_NEXT:
                        // 刷新列表并导入下一个
                        refreshList();
                        importNext();
                        break;
                }
            }
        };
    }


    /**
     * 获取导入路径中的zip包
     */
    private void loadZipFiles() {
        // A missing import directory gives no message at all. An existing path with no zips, or
        // one that cannot be listed, shows the "no zip" toast.
        if (new File(importDir).exists()) {
            File zipDir = new File(importDir);

            // Only files ending in .zip are kept.
            File[] files = zipDir.listFiles(FileUtil.suffixFilter(".zip"));

            if (files != null && files.length > 0) {
                zipFileNames.clear();

                for (File file : files) {
                    zipFileNames.add(file.getName());
                }

                zipCount = zipFileNames.size();

                if (zipCount > 0) {
                    importNext();
                } else {
                    ToastUtil.showText(mContext, String.format(getString(R.string.import_sd_no_zip), importDir));
                }
            } else {
                ToastUtil.showText(mContext, String.format(getString(R.string.import_sd_no_zip), importDir));
            }
        }
    }


    /**
     * 导入下一个印章包
     */
    private void importNext() {

        if (cancelled) {
            // 如果选择并确定退出,则停止后续操作
            return;
        }

        currentIndex++;

        // After the last zip, e.g. currentIndex 3 with zipCount 3, the run ends and the summary
        // dialog is shown.
        if (currentIndex >= zipCount) {
            //数据导入完毕
            importing = false;
            refreshList();
            // 隐藏进度条
            progressBar.setVisibility(View.INVISIBLE);
            // 显示导入结果对话框
            showImportResult();
        } else {
            // 显示正在导入及数量
            messageTextView.setText(String.format(getString(R.string.importing_amount_prompt), (currentIndex + 1),
                    zipCount));

            // Each zip gets its own row, named by file name until its config gives a better name,
            // and the row is added before any check so failures also appear.
            currentItem = new CwareItem();
            String zipName = zipFileNames.get(currentIndex);
            currentItem.setName(zipName);

            // 当前导入路径
            currentFilePath = importDir + File.separator + zipName;

            items.add(currentItem);

            refreshList();

            // A zip that is missing or needs more space than is free is marked 10 and skipped;
            // importNext calls itself directly, so a run of failing zips is handled in one call
            // chain.
            if (!checkImportable()) {
                currentItem.setStatus(10);
                refreshList();

                importNext();
            } else {
                // importing turns on once a zip passes the checks, so the back and OK buttons ask
                // before leaving; it is cleared only when the last zip is done.
                importing = true;
                List<CwareInfo> cwareInfos = CwareConfigParser.parseConfigs(currentFilePath);

                // The first parsed config names the row; no configs give status 8, and no network
                // gives status 6, both moving on to the next zip.
                if (cwareInfos.size() > 0) {
                    currentItem.setName(cwareInfos.get(0).getCwareName() + cwareInfos.get(0).getVideoName());
                    refreshList();

                    if (NetworkUtil.isNetworkAvailable(this)) {
                        verifyCwares(cwareInfos);
                    } else {
                        setItemStatus(6);
                    }
                } else {
                    setItemStatus(8);
                }
            }
        }
    }

    /**
     * 向服务器确认cwareInfos中是否有已购买的课程资源
     *
     * @param cwareInfos 课程资源列表
     */
    private void verifyCwares(final List<CwareInfo> cwareInfos) {
        // All cwids of the zip are checked in one request; the answer is the one paid cwid or an
        // empty string.
        Map<String, String> params = CheckBuyRequest.buildParams(mContext, cwareInfos, UserSession.getUid());
        CheckBuyRequest request = new CheckBuyRequest(params, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure or a ParseError from CheckBuyRequest lands here and counts
                // as a network error, status 6.
                setItemStatus(6);
            }
        }, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (StringUtil.isNotEmpty(response)) {
                    // A non-empty cwid that matches none of this zip's configs is treated like no
                    // purchase, status 7.
                    if (findMatchingCware(cwareInfos, response)) {
                        currentItem.setName(currentCware.getCwareName() + currentCware.getVideoName());
                        refreshList();
                        //到这一步则验证通过了，请求课程目录并开始导入
                        ensureCwareListed();
                        // Unpacking runs off the UI thread; importNext is not called here, the
                        // worker's handler message does that when it finishes.
                        new Thread(downloadRunnable).start();
                    } else {
                        setItemStatus(7);
                    }
                } else {
                    setItemStatus(7);
                }
            }
        });
        // Tagged TAG + 1 so release() can cancel this request along with the TAG ones.
        BaseApplication.getInstance().addToRequestQueue(request, TAG + 1);
    }

    /**
     * 找到与返回的cwid相匹配的cwareinfo
     */
    private boolean findMatchingCware(List<CwareInfo> cwareInfos, String cwid) {
        // The first config whose cwid equals the server answer wins and becomes currentCware and
        // currentCwId for the rest of this zip's import.
        for (CwareInfo cwareInfo : cwareInfos) {
            if (cwid.equals(cwareInfo.getCwId())) {
                currentCwId = cwareInfo.getCwId();
                currentCware = cwareInfo;
                return true;
            }
        }
        return false;
    }

    /**
     * The CwID param is set on the shared VIDEO_LIST type after the request is built and before
     * start(); the result arrives in onResult.
     */
    private void requestVideoList() {
        VideoListRequest request = new VideoListRequest(CourseRequestType.VIDEO_LIST, this);
        CourseRequestType.VIDEO_LIST.putParam("CwID", currentCwId);
        request.start();
    }

    /**
     * 线程导入下载的印章包
     */
    private Runnable downloadRunnable = new Runnable() {

        public void run() {

            // Target is cwareDir/cwareId/file-safe video id; any earlier copy there and its
            // download record are removed first so the package is unpacked fresh.
            String extractPath = cwareDir + File.separator + currentCware.getCwareId() + File.separator
                    + StringUtil.toFileName(currentCware.getVideoId());

            finishDownload(extractPath);

            String cwareId = currentCware.getCwareId();

            // ActivationChecker also receives a path under the "downloadpath" folder plus the
            // cwareId, together with the zip to read and the device id.
            String downloadPath = property.getProperty("downloadpath");
            final String sdRoot = Environment.getExternalStorageDirectory().getPath() + File.separator + downloadPath;
            CwareSettings dirManager = CwareSettings.getInstance();
            String sdcardPath = dirManager.getDownloadPath(sdRoot);
            sdcardPath += File.separator + cwareId;

            int activeCode = ActivationChecker.activateCware(mContext, currentCware, sdcardPath, currentFilePath, DeviceUtil
                    .getDeviceId(mContext));

            // Code 1 records the package and counts a success; 11 to 14 become the row status,
            // which the adapter shows as distinct unzip failure messages.
            switch (activeCode) {
                case 1: {
                    //解压成功，插入数据库

                    recordImportedCware(extractPath);
                    successCount++;
                    currentItem.setStatus(1);

                    // The status is set on this thread before the message is sent, so the redraw
                    // on the handler's thread sees it.
                    handler.sendEmptyMessage(RELOAD_LIST_AND_SOVE_NEXT);

                    break;
                }

                case 11: {
                    currentItem.setStatus(11);
                    handler.sendEmptyMessage(RELOAD_LIST_AND_SOVE_NEXT);

                    break;
                }

                case 12: {
                    currentItem.setStatus(12);
                    handler.sendEmptyMessage(RELOAD_LIST_AND_SOVE_NEXT);

                    break;
                }

                case 13: {
                    currentItem.setStatus(13);
                    handler.sendEmptyMessage(RELOAD_LIST_AND_SOVE_NEXT);

                    break;
                }

                case 14: {
                    currentItem.setStatus(14);
                    handler.sendEmptyMessage(RELOAD_LIST_AND_SOVE_NEXT);

                    break;
                }
            }

        }
    };

    /**
     * 检查操作是否可以进行
     */
    private boolean checkImportable() {

        // Returns true only when currentFilePath is non-empty, exists and fits in cwareDir; each
        // failure shows a toast and logs.
        boolean result = false;

        if (!StringUtil.isNotEmpty(currentFilePath)) {
            // 如果路径为空
            ToastUtil.showText(mContext, "导入路径错误");
            Logger.info(TAG, "导入路径为空");
        } else {
            // 如果路径不为空,下一步判断路径是否存在
            File file = new File(currentFilePath);
            if (!file.exists()) {
                //如果路径不存在
                ToastUtil.showText(mContext, currentFilePath + "不存在");
                Logger.info(TAG, currentFilePath + "导入路径不存在");
            } else {
                //如果文件存在， 判断存储空间
                long neededMbs = file.length() / 1024 / 1024;

                // Size is rounded down to whole MB and one MB is added as margin, e.g. a
                // 5,767,168-byte zip gives 5 and needs 6 MB free.
                if (StorageUtil.hasEnoughSpace(cwareDir, neededMbs + 1)) {
                    result = true;
                } else {
                    ToastUtil.showText(mContext, cwareDir + "存储空间不足");
                    Logger.info(TAG, cwareDir + "存储空间不足");
                }
            }
        }

        return result;
    }

    /**
     * 清除旧的解压目录及记录
     */
    private void finishDownload(String path) {
        // Clears the unpack folder and the stored download record for the current course and video
        // before activation writes new files.
        File newFile = new File(path);
        // 递归的删除目录下的所有文件
        deleteFolder(newFile);
        // 然后删除数据库中的视频记录
        CourseStatusManager.deleteDownload(currentCware.getCwareId(), currentCware.getVideoId());
    }

    /**
     * 删除下载文件夹
     */
    public void deleteFolder(File file) {
        // The folder is first renamed with the current time appended, then emptied under the new
        // name; if the rename fails the new path is not a directory and nothing is deleted.
        File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
        file.renameTo(to);
        if (to.isDirectory()) {
            String[] children = to.list();
            for (int i = 0; i < children.length; i++) {
                File temp = new File(to, children[i]);
                // Subfolders recurse, so each one is renamed again before it is emptied.
                if (temp.isDirectory()) {
                    deleteFolder(temp);
                } else {
                    boolean b = temp.delete();
                    if (b == false) {
                        Logger.error(TAG, "deleteSDCardFolder-DELETE FAIL");
                    }
                }
            }
            // Removed last, once its children are gone; a failed child delete leaves it in place.
            to.delete();
        }
    }

    /**
     * 记录下载好的印章包信息
     */
    private void recordImportedCware(String extractPath) {

        // Size comes from the unpacked videofile.mp4, cast to int, with a missing file giving 0;
        // it is stored as both total and finished size, with status 1.
        File videoFile = new File(extractPath + File.separator + "videofile.mp4");
        int finishSize = (int) videoFile.length();
        CourseStatusManager.insertDownloadRaw(currentCware.getCwareId(), StringUtil.normalize(currentCware.getVideoId()),
                currentCware.getPlayType(), UserSession.getUid(), 1, extractPath, finishSize, finishSize);

        //插入数据库
        if (!VideoDao.isVideoExists(StringUtil.normalize(currentCware.getVideoId()), currentCware.getCwareId())) {
            // For play type 0 the stored URL is the video one and the audio URL is derived by
            // replacing "video" with "audio"; other types go the other way.
            String alternateUrl, downloadURL;
            String url = currentCware.getVideoUrl();

            if (currentCware.getPlayType() == 0) { // 下视频
                alternateUrl = url.replace("video", "audio");
                downloadURL = url;
            } else { // 下音频
                alternateUrl = url;
                downloadURL = url.replace("audio", "video");
            }
            String enaltUrl = "", enurl = "";
            if (StringUtil.isNotEmpty(downloadURL)) {
                // Both URLs are encrypted with the device id; if encryption throws, the values not
                // yet set stay empty and the video is still saved.
                try {
                    enaltUrl = CryptUtil.encrypt(DeviceUtil.getDeviceId(mContext), alternateUrl);
                    enurl = CryptUtil.encrypt(DeviceUtil.getDeviceId(mContext), downloadURL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                VideoDao.saveVideo(currentCware.getCwareId(), StringUtil.normalize(currentCware.getVideoId()),
                        currentCware.getVideoName(), 0, enaltUrl, enurl, "", 0, 0, currentCware.getChapterId(),
                        currentCware.getSequence(), "", "", "", "");
            }
        }
    }

    /**
     * The course video list is fetched only when no videos for this course are stored yet.
     */
    private void ensureCwareListed() {
        if (!VideoDao.hasVideosForCware(currentCware.getCwareId())) {
            requestVideoList();
        }
    }

    /**
     * 设置印章包项状态并加载下一个印章包
     *
     * @param status 状态码
     */
    private void setItemStatus(int status) {
        // Used on the main-thread failure paths; it calls importNext directly instead of going
        // through the handler.
        currentItem.setStatus(status);
        refreshList();
        importNext();
    }

    /**
     * 显示结果列表
     */
    private void refreshList() {
        // The adapter is built once over the shared items list; later calls only tell it the list
        // changed.
        if (adapter == null) {
            adapter = new ActivationAdapter(mContext, items);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener okClickListener = new View.OnClickListener() {

        public void onClick(View v) {

            // During an import OK asks for confirmation; otherwise it closes with RESULT_CANCELED.
            if (importing) {
                showQuitDialog();
            } else {
                Intent intent = new Intent();
                setResult(BaseActivity.RESULT_CANCELED, intent);
                finish();
            }
        }

    };

    private DialogInterface.OnClickListener confirmQuitListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {

            ActivationActivity.this.dialog.dismiss();

            // cancelled stops importNext from starting another zip; a worker thread already
            // running still finishes and posts its message.
            cancelled = true;

            Intent intent = new Intent();
            setResult(BaseActivity.RESULT_CANCELED, intent);
            finish();
        }

    };

    private DialogInterface.OnClickListener cancelQuitListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {

            ActivationActivity.this.dialog.dismiss();
        }

    };

    /**
     * 显示退出确认对话框
     */
    private void showQuitDialog() {

        // Built once and reused on later presses.
        if (dialog == null) {

            dialog = new AlertDialog.Builder(this).create();

            dialog.setTitle(R.string.course_import_tip);
            dialog.setMessage(getString(R.string.import_quit_affirm));
            dialog.setButton(getString(R.string.Ensure), confirmQuitListener);
            dialog.setButton2(getString(R.string.Cancel), cancelQuitListener);
        }

        dialog.show();
    }

    /**
     * 显示导入结果
     */
    private void showImportResult() {

        if (mContext != null) {

            AlertDialog dialog = null;

            if (dialog == null) {
                dialog = new AlertDialog.Builder(this).create();
                // Title and message give successes and the rest as failures, e.g. 5 zips with 3
                // successes show 3 and 2; skipped zips count as failures.
                dialog.setTitle(String.format(getString(R.string.import_result), successCount,
                        (zipCount - successCount)));
                // Not cancelable, so the only way out is Ensure, which closes the activity.
                dialog.setCancelable(false);
                messageTextView.setText(String.format(getString(R.string.import_result), successCount,
                        (zipCount - successCount)));

                dialog.setButton(getString(R.string.Ensure), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent();
                        setResult(BaseActivity.RESULT_CANCELED, intent);
                        finish();
                    }
                });
            }

            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {

        if (importing) {
            // 如果导入印章包过程中退出导入
            showQuitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void release() {
        // Cancels requests under both tags, including the purchase check tagged TAG + 1.
        BaseApplication.getInstance().getRequestQueue().cancelAll(TAG);
        BaseApplication.getInstance().getRequestQueue().cancelAll(TAG + 1);
    }

    @Override
    public void onResult(BuilderStep<CourseCatalog> result) {
        // Only the first catalog is used; a failed or empty result changes nothing.
        if (result != null && result.getFlag()) {
            List<CourseCatalog> datas = result.getData();
            if (datas.size() < 1) {
                return;
            }
            CourseCatalog catalog = datas.get(0);
            HashMap<String, List<?>> courseMap = new HashMap<String, List<?>>();
            courseMap.put("videos", catalog.getVideos());
            courseMap.put("videoParts", catalog.getSections());

            if (courseMap.get("videos") != null && StringUtil.isNotEmpty(currentCware.getCwareId())) {
                // The cached response keyed by the configured interface plus uid and currentCwId
                // is dropped, and this course's stored videos are marked deleted before
                // CourseVideoSaver saves the new list on its own thread.
                BaseApplication.getInstance().getRequestQueue().getCache().remove(ConfigManager.getInstance().getProperties().getProperty("COURSE_MYVIDEO_INTERFACE")
                        + UserSession.getUid() + currentCwId);

                VideoDao.markVideoDeleted(currentCware.getCwareId());
                new Thread(new CourseVideoSaver(mContext, handler, courseMap, currentCware
                        .getCwareId())).start();
            }
        }
    }

}
