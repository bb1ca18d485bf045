/*
 * Shows the learner's study statistics and a way to resume the most recently watched course on the
 * course home screen. Each time the screen resumes, refreshStudyState picks the statistics source.
 * Paid users get a network request whose callback falls back to local database figures on failure;
 * other users get a blank StudyStatistics. refreshCourse then loads the last history record into
 * courseBrief, which the resume button, the cover image and the player launch all share. The
 * resume button builds the courseware's video list, finds the last-watched video in it, and passes
 * it through startPlay (network policy) and playVideo (access check) before PlayController starts.
 */
package com.obdera.chinaacc.pad.course.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.entity.StudyStatistics;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.db.ExamDoneChecker;
import com.obdera.chinaacc.pad.course.net.loader.CoursePageLoader;
import com.obdera.chinaacc.pad.course.url.CourseRequestType;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderOrder;
import com.obdera.framework.provider.DataProvider;
import com.obdera.chinaacc.pad.course.dao.CourseStatusManager;
import com.obdera.chinaacc.pad.course.dao.VideoDao;
import com.obdera.chinaacc.pad.course.model.CourseBrief;
import com.obdera.chinaacc.pad.course.model.CourseVideo;
import com.obdera.chinaacc.pad.course.model.CourseVideoList;
import com.obdera.chinaacc.pad.course.player.ui.PlayController;
import com.obdera.chinaacc.pad.course.ui.HistoryActivity;
import com.obdera.chinaacc.pad.course.ui.NewCourseActivity;
import com.obdera.chinaacc.pad.course.widget.HistoryImageView;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DeviceUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.startup.common.DialogHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程首页的学习情况界面
 */
public class CourseStateFragment extends Fragment {

    /**
     * View references are assigned in initViews on every onCreateView and read by the refresh and
     * display methods.
     */
    TextView toExamView;
    TextView totalStudyTimeView;
    TextView totalExamView;
    TextView rightExamView;
    TextView openHistoryView;
    TextView cwareUpdateView;
    Button continuePlayButton;
    HistoryImageView historyImage;
    View lastPlayLayout;
    /**
     * Default cover image, loaded once in initViews; showDefaultCover also takes the cover's
     * aspect ratio from it.
     */
    Drawable historyDrawable;
    /**
     * Last history record for the user, replaced on every refreshCourse; it stays null when there
     * is no history, and then the resume click does nothing.
     */
    CourseBrief courseBrief;
    private String TAG = "CourseStateFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root.
        View root = inflater.inflate(R.layout.course_study_state, null);
        // initViews must run before setListeners, because the listeners are attached to the fields
        // it assigns.
        initViews(root);
        setListeners();
        return root;
    }

    private void setListeners() {
        continuePlayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (courseBrief != null) {
                    // 显示加载提示
                    DialogHelper.show(getActivity(), "正在启动播放器..");
                    CourseVideoList courseSubject = new CourseVideoList();

                    // Loads every video of the last courseware, scoped to this device, user and
                    // subject.
                    ArrayList<CourseVideo> videos = VideoDao
                            .getPartsWithVideos(
                                    courseBrief.getCwareId() + "",
                                    DeviceUtil.getDeviceId(getActivity()),
                                    UserSession.getUid(),
                                    UserSession.getSubjectId());
                    // Despite its name, total holds the position of the last-watched video in the
                    // list; playVideo uses it as the list index and as the "index" extra.
                    int total = VideoDao.indexOfVideoId(videos, courseBrief.getVideoId() + "");

                    courseSubject.videos = videos;
                    courseSubject.total = total;
                    // The lookup above runs synchronously on the click, so the dialog is already
                    // closed when startPlay runs.
                    DialogHelper.dismiss(getActivity());
                    startPlay(courseSubject);
                }
            }
        });
        openHistoryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(HistoryActivity.class);
            }

        });
        cwareUpdateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(NewCourseActivity.class);
            }

        });
    }

    // 点击打开播放器并播放视频
    private void startPlay(CourseVideoList videos) {
        // 如果videolist是空，直接返回，什么也不做
        if (null == videos || null == videos.videos || videos.videos.isEmpty()) {
            return;
        }

        String videoID = courseBrief.getVideoId() + "";
        // Any download state other than -1 skips the Wi-Fi-only check and plays at once.
        if (CourseStatusManager.getDownloadState(courseBrief.getCwareId() + "", videoID) != -1) {
            playVideo(videos);
            return;
        }
        // With the Wi-Fi-only setting on and no Wi-Fi connection, a toast is shown and nothing
        // plays.
        if (AppConfig2.getInstance().isWifiOnly()
                && !NetworkUtil.isWifiConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.global_please_use_wifi, Toast.LENGTH_SHORT).show();
            return;
        }
        playVideo(videos);
    }

    private void playVideo(CourseVideoList videos) {
        try {
            // An out-of-range position throws here; the catch below only prints it, so no player
            // starts.
            CourseVideo courseVideo = videos.videos.get(videos.total);
            if (null == courseVideo) {
                return;
            }
            // Playback is allowed for demo videos (demo type "1") or for paid users of the current
            // subject; everyone else gets the trial-course toast.
            if ("1".equals(courseVideo.getDemoType())
                    || ExamDoneChecker.isPaidUser(
                    UserSession.getSubjectId(), UserSession.getUid())) {
                Intent intent = new Intent(getActivity(), PlayController.class);
                Bundle bundle = new Bundle();
                // The extras carry the start position, courseware identifiers, name and URL, the
                // subject, and the whole video list cast to Serializable.
                bundle.putInt("index", videos.total);
                bundle.putString("cwID", courseBrief.getCwId());
                bundle.putString("cwareID", courseBrief.getCwareId() + "");
                bundle.putString("cName", courseBrief.getCwareName());
                bundle.putString("cwareUrl", courseBrief.getCwareUrl());
                bundle.putString("subjectID", UserSession.getSubjectId());
                bundle.putSerializable("videos", (Serializable) videos.videos);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } else {
                Toast.makeText(
                        getActivity(),
                        "抱歉，体验课程不提供此功能，网校交费学员可登录后使用！",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View v) {
        toExamView = (TextView) v.findViewById(R.id.toexam);
        totalStudyTimeView = (TextView) v.findViewById(R.id.totalStudyTime);
        totalExamView = (TextView) v.findViewById(R.id.total_exam);
        rightExamView = (TextView) v.findViewById(R.id.right_exam);
        openHistoryView = (TextView) v.findViewById(R.id.openStudyHistory);
        cwareUpdateView = (TextView) v.findViewById(R.id.cware_update);
        continuePlayButton = (Button) v.findViewById(R.id.continue_play_button);
        historyImage = (HistoryImageView) v.findViewById(R.id.main_history_img);
        lastPlayLayout = v.findViewById(R.id.lastPlayLayout);
        historyDrawable = getActivity().getResources().getDrawable(R.drawable.main_history);
        // The default cover is shown immediately; refreshCourse in onResume may replace it with
        // the real one.
        showDefaultCover();
    }

    /**
     * Online, the result comes back later through listener; offline, local figures are shown at
     * once. Any exception is only logged, and the views keep their previous text.
     */
    public void loadStudyInfo(Context context) {
        try {
            boolean isNetConnect = NetworkUtil.isNetworkAvailable(context);
            if (isNetConnect) {
                // Anonymous builder that uses CoursePageLoader as its data provider and an order
                // of 0.
                BaseBuilder<StudyStatistics> request = new BaseBuilder<StudyStatistics>(
                        CourseRequestType.COURSE_STUDY_INFO, listener) {
                    @Override
                    public DataProvider<StudyStatistics> createProvider() {
                        return new CoursePageLoader(this.config, this);
                    }

                    @Override
                    public BuilderOrder<StudyStatistics> createOrder() {
                        return new BuilderOrder<StudyStatistics>(0);
                    }
                };
                // After start, the outcome reaches listener.onResult, which shows either the
                // downloaded or the local figures.
                request.start();
            } else {
                StudyStatistics statistics = getLocalStatistics();
                showStatistics(statistics);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    protected StudyStatistics getLocalStatistics() {
        return ExamDoneChecker.getCourseStat(UserSession.getSubjectId(),
                UserSession.getUid());
    }

    private void showStatistics(StudyStatistics statistics) {
        try {
            // With no subject selected, the views are left unchanged.
            if (TextUtils.isEmpty(UserSession.getSubjectId())) {
                return;
            }
            String toExam = statistics.leftDays;
            // Empty or literal "null" values become "--": a leftDays of "null" shows "--", while
            // "45" shows "45".
            toExam = TextUtils.isEmpty(toExam) || "null".equalsIgnoreCase(toExam) ? "--"
                    : toExam;
            String totalStudyTime = statistics.totalStudyMinutes;//学习时长
            totalStudyTime = TextUtils.isEmpty(totalStudyTime)
                    || "null".equalsIgnoreCase(totalStudyTime) ? "--" : totalStudyTime;
            String totalExam = statistics.weekQuesCount;
            totalExam = TextUtils.isEmpty(totalExam) || "null".equalsIgnoreCase(totalExam) ? "--"
                    : totalExam;
            // 设置显示值
            totalStudyTimeView.setText(totalStudyTime);
            toExamView.setText(toExam);
            totalExamView.setText(totalExam);
            // 显示做对的习题
            rightExamView.setText(statistics.score);
        } catch (Exception e) {
            // Failures such as a null statistics object are only printed, and any fields already
            // set keep their new text.
            e.printStackTrace();
        }
    }

    /**
     * On success, shows the first element of the step's data; on failure, falls back to the
     * figures stored locally.
     */
    BuilderCallback listener = new BuilderCallback() {

        @Override
        public void onResult(BuilderStep step) {
            if (step.getFlag()) {
                StudyStatistics statistics = (StudyStatistics) step
                        .getData().get(0);
                showStatistics(statistics);
            } else {
                StudyStatistics local = getLocalStatistics();
                showStatistics(local);
            }
        }
    };

    public void refreshStudyState() {
        if (ExamDoneChecker.isPaidUser(UserSession.getSubjectId(),
                UserSession.getUid())) {
            loadStudyInfo(getActivity());
        } else {
            // Non-paid users get a new StudyStatistics, so the default values of its fields are
            // shown, with empty or null ones as "--".
            showStatistics(new StudyStatistics());
        }
        // The last-course part is refreshed whether or not the user has paid.
        refreshCourse();
    }

    public void refreshCourse() {
        courseBrief = VideoDao.queryLastHistory(
                UserSession.getUid());

        // The button shows only for a history record with a subject name; INVISIBLE keeps its
        // layout space.
        if (courseBrief != null
                && !TextUtils.isEmpty(courseBrief.getSubjectName())) {
            continuePlayButton.setVisibility(View.VISIBLE);
        } else {
            continuePlayButton.setVisibility(View.INVISIBLE);
        }

        // With no history, the empty URL makes loadCover fall back to the default cover.
        String coverUrl = courseBrief != null ? courseBrief.getCwareImg() : "";
        loadCover(coverUrl);
    }

    private void loadCover(String coverUrl) {
        try {
            if (!TextUtils.isEmpty(coverUrl)) {
                displayCover(coverUrl, historyImage);

            } else {
                showDefaultCover();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayCover(String coverUrl, ImageView imageView) {
        // The stub, empty-URI and failure images are all the default cover. Images are cached in
        // memory and on disk, scaled EXACTLY, and the view is reset before each load.
        ImageLoader.getInstance().displayImage(coverUrl, imageView,
                new DisplayImageOptions.Builder().showStubImage(
                        R.drawable.main_history).showImageForEmptyUri(
                        R.drawable.main_history).showImageOnFail(
                        R.drawable.main_history).cacheInMemory().cacheOnDisc()
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .resetViewBeforeLoading().build(), null);
    }

    private void showDefaultCover() {
        if (null != historyDrawable) {
            // The ratio is height over width: a 400×300 drawable gives 0.75, which is set on
            // historyImage before the drawable.
            float ratio = (float) historyDrawable.getIntrinsicHeight()
                    / historyDrawable.getIntrinsicWidth();
            historyImage.aspectRatio = ratio;
            historyImage.setImageDrawable(historyDrawable);
        }
    }

    private void openActivity(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        getActivity().startActivity(intent);
        // The transition is applied on the parent of the hosting activity, not on the hosting
        // activity itself.
        getActivity().getParent().overridePendingTransition(R.anim.activity_left_in, R.anim.major_anim);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the statistics and the last history record.
        refreshStudyState();
    }
}
