/*
 * Shows the video list of one courseware and starts playback or the download list from it. The
 * host activity must implement ResultCallback (cast in onAttach), and it feeds the course in
 * through setCourse. setCourse reads the cached section and video rows for the device, user and
 * subject from VideoDao, shows them, and when online sends a VIDEO_LIST request. Its response goes
 * through cacheVideos, which encrypts each URL with the device id, rewrites the rows in one
 * transaction and reads back the merged list for display. The videos field holds the list behind
 * the adapter, so click positions index into it directly. After a pause, onResume reloads that
 * list from the database.
 */
package com.obdera.chinaacc.pad.course.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.adapter.VideoAdapter;
import com.obdera.chinaacc.pad.course.dao.CourseStatusManager;
import com.obdera.chinaacc.pad.course.dao.VideoDao;
import com.obdera.chinaacc.pad.course.dao.VideoPartSaver;
import com.obdera.chinaacc.pad.course.loader.VideoListRequest;
import com.obdera.chinaacc.pad.course.url.CourseRequestType;
import com.obdera.chinaacc.pad.course.download.ResultCallback;
import com.obdera.chinaacc.pad.course.model.CourseCatalog;
import com.obdera.chinaacc.pad.course.model.CourseVideo;
import com.obdera.chinaacc.pad.course.model.CwareDetail;
import com.obdera.chinaacc.pad.course.player.ui.PlayController;
import com.obdera.chinaacc.pad.course.ui.DownLoadListActivity;
import com.obdera.chinaacc.pad.login.LoginNavigator;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.crypto.CryptUtil;
import com.obdera.framework.database.DatabaseManager;
import com.obdera.framework.util.DeviceUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoControlFragment extends Fragment {
    private CwareDetail courseDetail;
    private ListView videoListView;
    private VideoAdapter videoAdapter;
    /**
     * Mixed rows: section entries and CourseVideo objects, in adapter order. Only CourseVideo rows
     * can be played.
     */
    private List<Object> videos = new ArrayList<Object>();
    private Button allClassButton, downloadButton;
    private TextView titleText;
    private View makingView;
    private ProgressBar progressBar;

    /**
     * The host activity. The cast in onAttach throws ClassCastException if the host does not
     * implement ResultCallback.
     */
    private ResultCallback callback;

    /**
     * Saved by loadVideoList so the asynchronous response caches under the id of the course that
     * was requested.
     */
    private String cwareId;
    /**
     * Position of the last clicked video, sent to the player as "index".
     */
    private int selectedIndex = 1;
    private boolean firstResume = true;// 是直接调用activity的onResume:true还是调用过onPause后的onResume:false

    public VideoControlFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (ResultCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.video_ctr_layout, null);
        // Must run before setListeners, which attaches listeners to the views bound here.
        bindViews(layout);
        setListeners();
        return layout;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Activity调用onResume的时候执行的方法
        if (firstResume) {
            firstResume = false;
        } else {
            if (courseDetail != null) {
                // Re-reads the cached rows so changes written while paused appear. It is skipped
                // until setCourse has supplied a course.
                refreshVideos();
            }
        }
    }

    private void refreshVideos() {
        videos = VideoDao.getPartsWithVideos(courseDetail.getCwareId(),
                DeviceUtil.getDeviceId(getActivity()), UserSession.getUid(),
                UserSession.getSubjectId());
        // An empty or null read leaves the current list on screen.
        if (videos != null && !videos.isEmpty()) {
            showVideos(videos);
        }

    }

    private void bindViews(View layout) {
        videoListView = (ListView) layout.findViewById(R.id.videoListView);
        progressBar = (ProgressBar) layout.findViewById(R.id.loading);
        downloadButton = (Button) layout.findViewById(R.id.download_button);
        titleText = (TextView) layout.findViewById(R.id.class_title_name_text);
        allClassButton = (Button) layout.findViewById(R.id.all_class_img_button);
        makingView = layout.findViewById(R.id.video_is_making);
    }

    private void setListeners() {
        allClassButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The host decides what this message string means.
                    callback.onResult("show cware list");
                }
            }
        });

        // 点击下载按钮，打开下载列表
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownloadList();
            }
        });

        // 点击视频，跳转到Play界面
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (videos == null || videos.isEmpty()) {
                    return;
                }
                CourseVideo chapter = null;
                Object videoObject = videos.get(position);
                // Rows that are not CourseVideo, such as section entries, ignore clicks.
                if (null == videoObject || !(videoObject instanceof CourseVideo)) {
                    return;
                }
                selectedIndex = position;
                chapter = (CourseVideo) videoObject;
                // Position 0 never starts playback, even when it holds a CourseVideo.
                if (chapter != null && selectedIndex > 0) {
                    // 已购买或免费课程可以观看
                    if (UserSession.isBuy()
                            || "1".equals(chapter.getDemoType())) {
                        // Any state other than -1 plays straight away without network checks. Only
                        // -1 goes through the network rules below.
                        int downState = CourseStatusManager.getDownloadState(
                                chapter.getCwareId(), chapter.getVideoId());
                        if (downState != -1) {
                            playVideo(selectedIndex, videos);
                        } else {
                            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                                // Wi-Fi always plays. Other networks play only when the wifi-only
                                // setting is off.
                                if (NetworkUtil.isWifiConnected(getActivity())) {
                                    playVideo(selectedIndex, videos);
                                } else {
                                    if (AppConfig2.getInstance()
                                            .isWifiOnly()) {
                                        ToastUtil.showToast(getActivity(),
                                                "请修改播放网络设置");
                                    } else {
                                        playVideo(selectedIndex, videos);
                                    }
                                }
                            } else {
                                ToastUtil.showToast(getActivity(), "请连接网络");
                            }
                        }
                    } else {
                        if (UserSession.isLogin()) {
                            ToastUtil.showToast(getActivity(), "您还未购买课程");
                        } else {
                            // Created only for what its constructor does; the instance is not
                            // kept.
                            new LoginNavigator(getActivity());
                        }
                    }
                }

            }
        });
    }

    // 打开下载列表
    private void openDownloadList() {
        // Does nothing until setCourse has run. It then checks login, purchase and then the
        // mobile-open flag "1", in that order.
        if (courseDetail != null) {
            if (UserSession.isLogin()) {
                if (UserSession.isBuy()) {
                    if ("1".equals(courseDetail.getMobileCourseOpen())) {
                        Intent intent = new Intent(getActivity(),
                                DownLoadListActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("classTitle",
                                courseDetail.getCwareName());
                        String teacherId = courseDetail.getCwareId();
                        // A null cware id is sent as an empty string.
                        mBundle.putString("cwareID", teacherId == null ? "" : teacherId);
                        mBundle.putString("cwareurl",
                                courseDetail.getCwareUrl());
                        mBundle.putString("cwid",
                                courseDetail.getCwId());
                        intent.putExtras(mBundle);
                        getActivity().startActivity(intent);
                        // The transition animation is applied through the parent activity.
                        getActivity().getParent().overridePendingTransition(
                                R.anim.activity_left_in, R.anim.major_anim);
                    } else {
                        ToastUtil.showToast(getActivity(), "该课程暂未开通");
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "您还未购买课程");
                }

            } else {
                new LoginNavigator(getActivity());
            }
        }
    }

    /**
     * The whole list goes to the player with the clicked index. Because it is stored as
     * Serializable, the list and its elements must be serializable at runtime.
     */
    private void playVideo(int index, List<Object> videos) {
        Intent intent = new Intent(getActivity(), PlayController.class);
        Bundle mbBundle = new Bundle();
        mbBundle.putInt("index", index);
        mbBundle.putString("cwID", courseDetail
                .getCwId());
        mbBundle.putString(
                "cwareID",
                courseDetail.getCwareId());
        mbBundle.putString("cName",
                courseDetail.getCwareName());
        mbBundle.putString(
                "cwareUrl",
                courseDetail.getCwareUrl());
        mbBundle.putString("subjectID",
                UserSession.getSubjectId());
        mbBundle.putSerializable("videos", (Serializable) videos);
        intent.putExtras(mbBundle);
        getActivity().startActivity(intent);
    }

    /**
     * Before onCreateView has run, titleText is null and the course is only stored; nothing is
     * shown or loaded.
     */
    public void setCourse(CwareDetail course) {
        this.courseDetail = course;
        if (titleText != null) {
            titleText.setText(course.getCwareName());
            // When the mobile-open flag is not "1", the list is replaced by the placeholder view
            // and nothing is loaded.
            if (!"1".equals(course.getMobileCourseOpen())) {
                videoListView.setVisibility(View.GONE);
                makingView.setVisibility(View.VISIBLE);
            } else {
                videoListView.setVisibility(View.VISIBLE);
                makingView.setVisibility(View.GONE);
                showProgress();
                videos = VideoDao.getPartsWithVideos(course.getCwareId(),
                        DeviceUtil.getDeviceId(getActivity()), UserSession.getUid(),
                        UserSession.getSubjectId());
                // Cases: no cached rows and online requests the list; no cached rows and offline
                // clears the list and asks for a network; cached rows show at once and are
                // refreshed when online.
                if (videos == null || videos.isEmpty()) {
                    if (NetworkUtil.isNetworkAvailable(getActivity())) {
                        loadVideoList(course);
                    } else {
                        hideProgress();
                        // Removes any rows from an earlier course.
                        videoListView.setAdapter(null);
                        ToastUtil.showToast(getActivity(), "请连接网络");
                    }
                } else {
                    showVideos(videos);
                    if (NetworkUtil.isNetworkAvailable(getActivity())) {
                        loadVideoList(course);
                    } else {
                        hideProgress();
                    }

                }
            }
        }


    }

    private void loadVideoList(CwareDetail course) {
        showProgress();
        cwareId = course.getCwareId();
        VideoListRequest taskBuilder = new VideoListRequest(CourseRequestType.VIDEO_LIST,
                new BuilderCallback<CourseCatalog>() {
                    @Override
                    public void onResult(BuilderStep<CourseCatalog> step) {
                        hideProgress();
                        if (null != step && step.getFlag()) {
                            List<CourseCatalog> chapters = step.getData();
                            // Only the first catalog is cached and shown; any further entries are
                            // ignored. An empty result leaves the list unchanged.
                            int length = chapters.size();
                            if (length >= 1) {
                                List map = cacheVideos(
                                        chapters.get(0), cwareId);
                                // The field and the adapter now hold the read-back list, so later
                                // clicks index into it.
                                videos = map;
                                showVideos(map);
                                // Exceptions from the host's callback are swallowed so they do not
                                // disturb the list already shown.
                                try {
                                    callback.onResult(true);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                });
        // The CwID parameter is written to the shared VIDEO_LIST request type before start, so
        // each call overwrites the value from the previous one.
        CourseRequestType.VIDEO_LIST.putParam("CwID", course.getCwId());
        taskBuilder.start();
    }

    private void showVideos(List<Object> videos) {
        // The first call creates the adapter and attaches it; later calls swap in the new items
        // and notify.
        if (videoAdapter == null) {
            videoAdapter = new VideoAdapter(getActivity());
            videoAdapter.setItems(videos);

            videoListView.setAdapter(videoAdapter);
        } else {
            videoAdapter.setItems(videos);
            videoAdapter.notifyDataSetChanged();
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);

    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 缓存视频列表
     *
     * @param chapter 视频列表
     * @param cwareId 课程ID
     * @return 从数据库读出的视频及专题列表
     */
    public List cacheVideos(CourseCatalog chapter,
                                   String cwareId) {
        // Groups the catalog's videos and sections under fixed keys that are read back below.
        HashMap<String, List<?>> result = new HashMap<String, List<?>>();
        result.put("videos", chapter.getVideos());// 视频列表
        result.put("videoParts", chapter.getSections());// 专题列表

        // The device id is both the encryption key for every URL and a query key for the
        // read-back.
        String deviceId = DeviceUtil.getDeviceId(getActivity());
        if (result == null || result.isEmpty()) {
            return new ArrayList<Object>();
        }
        SQLiteDatabase mDb = DatabaseManager.getInstance().getDatabase();
        // A null cware id is stored as an empty string.
        if (cwareId == null) {
            cwareId = "";
        }
        List<?> videos = result.get("videos");// 视频信息
        // With no videos the method returns before the transaction, so sections are not saved
        // either.
        if (videos == null || videos.isEmpty()) {
            return new ArrayList<Object>();
        }
        // Marking old rows, saving videos and sections, and reading back all share one
        // transaction.
        mDb.beginTransaction();
        try {
        // Only for a purchased course are this cware's existing video rows marked deleted before
        // new ones are saved.
        if (UserSession.isBuy()) {
            VideoDao.markVideoDeleted(cwareId);
        }
        // 保存video信息
        for (Object obj : videos) {
            // An element that is not a CourseVideo throws here, which ends the transaction without
            // a commit.
            CourseVideo video = (CourseVideo) obj;
            // Each stays empty unless its source URL is present and encrypts without error. The
            // mapping is: audio URL into videoName, video into reMark, HD into tags, audio zip
            // into videoUrl, video zip into playUrl, HD zip into downUrl.
            String videoName = "";
            String reMark = "";
            String tags = "";
            String videoUrl = "";
            String playUrl = "";
            String downUrl = "";

            if (StringUtil.isNotEmpty(video.getAudioUrl())) {
                try {
                    // If encryption fails, the exception is printed, the field stays empty, and
                    // the video is still saved.
                    videoName = CryptUtil.encrypt(deviceId,
                            video.getAudioUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (StringUtil.isNotEmpty(video.getVideoUrl())) {
                try {
                    reMark = CryptUtil.encrypt(deviceId,
                            video.getVideoUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (StringUtil.isNotEmpty(video.getVideoHdUrl())) {
                try {
                    tags = CryptUtil.encrypt(deviceId,
                            video.getVideoHdUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (StringUtil.isNotEmpty(video.getAudioZipUrl())) {
                try {
                    videoUrl = CryptUtil.encrypt(deviceId,
                            video.getAudioZipUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (StringUtil.isNotEmpty(video.getVideoZipUrl())) {
                try {
                    playUrl = CryptUtil.encrypt(deviceId,
                            video.getVideoZipUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (StringUtil.isNotEmpty(video.getVideoHdZipUrl())) {
                try {
                    downUrl = CryptUtil.encrypt(deviceId,
                            video.getVideoHdZipUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A null video id is saved as an empty string. The two zeros are fixed values passed
            // on every save.
            VideoDao.saveVideo(cwareId, StringUtil.nullToEmpty(video.getVideoId()),
                    video.getVideoName(), video.getLength(),
                    videoName, reMark, tags, 0, 0, video.getChapterId(),
                    video.getDemoType(),
                    videoUrl,
                    playUrl,
                    downUrl,
                    video.getVideoOrder());
        }

        // 保存专题信息
        VideoPartSaver.saveVideoParts(
                (ArrayList) result
                        .get("videoParts"), cwareId);
        // Reads back inside the transaction, so the returned list includes the rows just written.
        // An exception rolls the transaction back and is then rethrown.
        List<Object> videoList = VideoDao.getPartsWithVideos(cwareId,
                deviceId, UserSession.getUid(),
                UserSession.getSubjectId());
        // Marked successful only after every write and the read-back succeed, so endTransaction
        // commits. The list to return was built before the commit.
        mDb.setTransactionSuccessful();
        return videoList;
        } finally {
            // Commits when marked successful, and otherwise rolls back every write in this call.
            mDb.endTransaction();
        }
    }
}
