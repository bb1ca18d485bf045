package com.obdera.agent;

import android.content.Context;

import com.obdera.agent.config.AgentConfig;
import com.obdera.agent.dao.ChapterRecordDao;
import com.obdera.agent.dao.DeleteRecordDao;
import com.obdera.agent.dao.DownloadRecordDao;
import com.obdera.agent.dao.ExerciseRecordDao;
import com.obdera.agent.dao.FaqRecordDao;
import com.obdera.agent.dao.LoginRecordDao;
import com.obdera.agent.dao.NoteRecordDao;
import com.obdera.agent.dao.PlayRecordDao;
import com.obdera.agent.dao.PositionRecordDao;
import com.obdera.agent.dao.ProgressRecordDao;
import com.obdera.agent.dao.RegisterRecordDao;
import com.obdera.agent.dao.ReviewRecordDao;
import com.obdera.agent.dao.SearchRecordDao;
import com.obdera.agent.dao.SessionSyncer;
import com.obdera.agent.model.ActionRecord;
import com.obdera.agent.model.ActionType;
import com.obdera.agent.model.AppConfig;
import com.obdera.agent.model.DeleteVideoRecord;
import com.obdera.agent.model.DeviceType;
import com.obdera.agent.model.DownloadVideoRecord;
import com.obdera.agent.model.FaqRecord;
import com.obdera.agent.model.LoginRecord;
import com.obdera.agent.model.PlayPositionRecord;
import com.obdera.agent.model.PlayVideoRecord;
import com.obdera.agent.model.ProgressRecord;
import com.obdera.agent.model.RegisterRecord;
import com.obdera.agent.model.ReviewRecord;
import com.obdera.agent.model.UserSession;
import com.obdera.agent.upload.RecordUploader;
import com.obdera.agent.upload.UploadLimiter;
import com.obdera.agent.util.DeviceUtils;
import com.obdera.agent.util.NetworkUtils;
import com.obdera.agent.util.SessionManager;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PritarenAgent {
    private static AppConfig appInfo;
    private static Context appContext;

    private static DeviceType deviceType;

    private static SessionManager sessionManager;

    public static UserSession userSession = null;

    private static boolean enabled = true;

    /**
     * 在CdeleduAgent中实例化UserSession对象和SessionManager对象
     */
    public static void init(Context context, AppConfig appConfig,
                            DeviceType type) {
        //采集器必须初始化一次，且只初始化一次
        if (PritarenAgent.appInfo == null) {
            try {
                appContext = context.getApplicationContext();

                PritarenAgent.deviceType = type;

                // 保存应用程序相关的配置参数
                PritarenAgent.appInfo = appConfig;
                if (PritarenAgent.sessionManager == null) {
                    PritarenAgent.sessionManager = new SessionManager(
                            PritarenAgent.appContext);
                    PritarenAgent.sessionManager.init();
                }

                // 实例化用户代理信息
                if (PritarenAgent.userSession == null) {
                    PritarenAgent.userSession = new UserSession(
                            PritarenAgent.appContext, deviceType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 设置设备类型
     */
    public static void setDeviceType(DeviceType type) {
        try {
            PritarenAgent.deviceType = type;
            // 保存设备类型参数
            userSession.setDeviceType(PritarenAgent.deviceType.getCode() + "");

            SessionSyncer ruClient = new SessionSyncer(
                    PritarenAgent.appContext, userSession);
            ruClient.updateDeviceType(type);
            Logger.info("PritarenAgent", "设置设备类型为："
                    + PritarenAgent.deviceType.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启或关闭日志收集功能
     */
    public static void setEnabled(boolean enabled) {
        PritarenAgent.enabled = enabled;
    }

    /**
     * 记录用户注册信息
     */
    public static void registerUser(String uid, String password,
                                    String userName) {
        try {
            if (enabled) {
                if (StringUtil.isEmpty(uid)) {
                    Logger.error("PritarenAgent", "registerUser()中uid不可为空");
                } else if (StringUtil.isEmpty(userName)) {
                    Logger.error("PritarenAgent", "registerUser()中userName不可为空");
                } else {
                    // 处理合法的用户注册
                    if (!AgentConfig.disabled
                            && PritarenAgent.userSession != null) {
                        RegisterRecord record = new RegisterRecord();

                        record.setDeviceId(userSession.getDeviceId());
                        record.setType("register");
                        record.setVersion(userSession.getVersion());
                        record.setSessionId(PritarenAgent.sessionManager.getSessionId());
                        record.setPassword(password);
                        record.setTime(DeviceUtils.getCurrentTime());
                        record.setUid(uid);
                        record.setUserName(userName);
                        record.setAppKey(PritarenAgent.appInfo.getAppKey());

                        // 持久化注册日志
                        RegisterRecordDao recordDAO = new RegisterRecordDao(
                                PritarenAgent.appContext);
                        recordDAO.insert(record);
                    }
                    Logger.info("PritarenAgent", "收集用户注册信息");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 操作用户登录
     */
    public static void loginUser(String uid, String userName) {
        try {
            if (enabled) {
                if (StringUtil.isEmpty(uid)) {
                    Logger.error("PritarenAgent", "loginUser()中uid不可为空");
                } else if (StringUtil.isEmpty(userName)) {
                    Logger.error("PritarenAgent", "loginUser()中userName不可为空");
                } else {
                    // 处理合法的用户登录
                    if (!AgentConfig.disabled
                            && PritarenAgent.userSession != null) {
                        LoginRecord record = new LoginRecord();
                        record.setDeviceId(userSession.getDeviceId());
                        record.setType("login");
                        record.setVersion(PritarenAgent.userSession.getVersion());
                        record.setSessionId(PritarenAgent.sessionManager.getSessionId());
                        record.setTime(DeviceUtils.getCurrentTime());
                        record.setUid(uid);
                        record.setUserName(userName);
                        record.setAppKey(PritarenAgent.appInfo.getAppKey());

                        // 持久化登录日志
                        LoginRecordDao recordDAO = new LoginRecordDao(
                                PritarenAgent.appContext);
                        recordDAO.insert(record);
                        // 设置用户登录ID
                        PritarenAgent.userSession.setUid(uid);
                        SessionSyncer sc = new SessionSyncer(
                                PritarenAgent.appContext, userSession);
                        sc.updateUid(uid);
                    }
                    Logger.info("PritarenAgent", "收集用户登录信息");
                    Logger.info("PritarenAgent", "设置用户登录ID成功");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 注销操作
     */
    public static void logout() {
        try {
            if (PritarenAgent.userSession != null) {
                // 清空用户登录ID
                PritarenAgent.userSession.setUid("");
                Logger.info("PritarenAgent", "退出登录，清空用户ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录用户观看课视频操作
     */
    public static void recordVideoPlay(String uid, String cwareId, String videoId,
                                       boolean isCharge, String beginTime, String requestUrl
    ) {
        try {
            if (enabled) {
                if (StringUtil.isEmpty(cwareId)) {
                    Logger.error("PritarenAgent",
                            "courseUserPlayVideoRecord()中cwareid不可为空");
                } else if (StringUtil.isEmpty(videoId)) {
                    Logger.error("PritarenAgent",
                            "courseUserPlayVideoRecord()中videoid不可为空");
                } else if (StringUtil.isEmpty(isCharge + "")) {
                    Logger.error("PritarenAgent",
                            "courseUserPlayVideoRecord()中isCharge不可为空");
                } else if (StringUtil.isEmpty(beginTime)) {
                    Logger.error("PritarenAgent",
                            "courseUserPlayVideoRecord()中beginTime不可为空");
                } else if (StringUtil.isEmpty(requestUrl)) {
                    Logger.error("PritarenAgent",
                            "courseUserPlayVideoRecord()中requestUrl不可为空");
                } else {
                    // 处理合法的用户观看课视频操作
                    if (!AgentConfig.disabled
                            && PritarenAgent.userSession != null) {
                        PlayVideoRecord record = new PlayVideoRecord();
                        record.setDeviceId(userSession.getDeviceId());
                        record.setBeginTime(beginTime);
                        record.setCwareId(cwareId);
                        record.setType("videoplay_video");
                        record.setVersion(userSession.getVersion());
                        record.setIsCharge(isCharge + "");
                        record.setSessionId(PritarenAgent.sessionManager.getSessionId());
                        record.setTime(DeviceUtils.getCurrentTime());
                        record.setRequestUrl(requestUrl);
                        record.setProtocol("http");
                        record.setUid(uid);
                        record.setVideoId(videoId);
                        record.setAppKey(PritarenAgent.appInfo
                                .getAppKey());

                        PlayRecordDao recordDAO = new PlayRecordDao(
                                PritarenAgent.appContext);
                        recordDAO.insert(record);
                    }
                    Logger.info("PritarenAgent", "收集用户看课视频信息");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录用户观看课视频位置
     */
    public static void recordVideoPosition(String uid, String cwareId, String videoId,
                                           String endTime, String playLen,
                                           String requestUrl
    ) {
        try {
            if (enabled) {
                if (StringUtil.isEmpty(cwareId)) {
                    Logger.error("PritarenAgent",
                            "courseUserPlayVideoPositionRecord()中cwareid不可为空");
                } else if (StringUtil.isEmpty(videoId)) {
                    Logger.error("PritarenAgent",
                            "courseUserPlayVideoPositionRecord()中videoid不可为空");
                } else if (StringUtil.isEmpty(endTime)) {
                    Logger.error("PritarenAgent",
                            "courseUserPlayVideoPositionRecord()中endTime不可为空");
                } else if (StringUtil.isEmpty(playLen)) {
                    Logger.error("PritarenAgent",
                            "courseUserPlayVideoPositionRecord()中playlen不可为空");
                } else if (StringUtil.isEmpty(requestUrl)) {
                    Logger.error("PritarenAgent",
                            "courseUserPlayVideoPositionRecord()中requestUrl不可为空");
                } else {
                    // 处理合法的用户观看课视频行为记录
                    if (!AgentConfig.disabled
                            && PritarenAgent.userSession != null) {
                        PlayPositionRecord record = new PlayPositionRecord();
                        record.setDeviceId(userSession.getDeviceId());
                        record.setEndTime(endTime);
                        record.setCwareId(cwareId);
                        record.setType("videoplay_play");
                        record.setVersion(userSession.getVersion());
                        record.setPlayLen(playLen);
                        record.setSessionId(PritarenAgent.sessionManager.getSessionId());
                        record.setTime(DeviceUtils.getCurrentTime());
                        record.setRequestUrl(requestUrl);
                        record.setUid(uid);
                        record.setVideoId(videoId);
                        record.setAppKey(PritarenAgent.appInfo.getAppKey());

                        PositionRecordDao positionRecordDAO = new PositionRecordDao(
                                PritarenAgent.appContext);
                        positionRecordDAO.insert(record);
                    }
                    Logger.info("PritarenAgent", "收集用户看课信息");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录用户课程操作数据
     */
    public static void recordCourseAction(String uid, String cwareId, String videoId,
                                          ActionType actionType, String beforeTime,
                                          String afterTime, String speedNum, String effect,
                                          String lighter, String requstUrl
    ) {
        try {
            if (enabled) {
                if (StringUtil.isEmpty(cwareId)) {
                    Logger.error("PritarenAgent",
                            "courseUserActionRecord()中cwareid不可为空");
                } else if (StringUtil.isEmpty(videoId)) {
                    Logger.error("PritarenAgent",
                            "courseUserActionRecord()中videoid不可为空");
                } else if (StringUtil.isEmpty(beforeTime)) {
                    Logger.error("PritarenAgent",
                            "courseUserActionRecord()中beforeTime不可为空");
                } else if (actionType
                        .equals((ActionType.CHANGE_SPEED))
                        && StringUtil.isEmpty(speedNum)) {
                    Logger.error("PritarenAgent",
                            "courseUserActionRecord()中speedNum不可为空");
                } else if (actionType
                        .equals(ActionType.CHANGE_VIDEO_EFFECT)
                        && StringUtil.isEmpty(effect)) {
                    Logger.error("PritarenAgent",
                            "视频效果切换：courseUserActionRecord()中effect不可为空");
                } else if (actionType.equals(ActionType.VOLUME)
                        && StringUtil.isEmpty(effect)) {
                    Logger.error("PritarenAgent",
                            "设置音量：courseUserActionRecord()中effect不可为空");
                } else if (actionType
                        .equals(ActionType.SET_FRONT_OR_BG)
                        && StringUtil.isEmpty(effect)) {
                    Logger.error("PritarenAgent",
                            "设置字体和背景颜色：courseUserActionRecord()中effect不可为空");
                } else if (actionType.equals(ActionType.SET_COLOR)
                        && StringUtil.isEmpty(lighter)) {
                    Logger.error("PritarenAgent",
                            "courseUserActionRecord()中lighter不可为空");
                } else {
                    // 处理合法的用户笔记操作
                    if (!AgentConfig.disabled
                            && PritarenAgent.userSession != null) {
                        ActionRecord record = new ActionRecord();
                        record.setDeviceId(userSession.getDeviceId());
                        record.setActionType(actionType.getCode() + "");
                        record.setBeforeTime(beforeTime);
                        record.setAfterTime(afterTime);
                        // 预留字段
                        record.setReserved("");
                        record.setEffect(effect);
                        record.setLighter(lighter);
                        record.setReservedExtra("");
                        record.setSpeedNum(speedNum);
                        record.setCwareId(cwareId);
                        record.setType("videoplay_operate");
                        record.setVersion(userSession.getVersion());
                        record.setSessionId(PritarenAgent.sessionManager.getSessionId());
                        record.setTime(DeviceUtils.getCurrentTime());
                        record.setRequestUrl(requstUrl);
                        record.setUid(uid);
                        record.setVideoId(videoId);
                        record.setAppKey(PritarenAgent.appInfo
                                .getAppKey());

                        // 持久化操作日志
                        NoteRecordDao noteRecordDAO = new NoteRecordDao(
                                PritarenAgent.appContext);
                        noteRecordDAO.insert(record);
                    }
                    Logger.info("PritarenAgent", "收集用户笔记信息");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录用户删除本地视频操作
     */
    public static void recordVideoDelete(String uid, String cwareId, String videoId) {
        try {
            if (enabled) {
                if (StringUtil.isEmpty(cwareId)) {
                    Logger.error("PritarenAgent",
                            "courseUserDeleteVideoRecord()中cwareid不可为空");
                } else if (StringUtil.isEmpty(videoId)) {
                    Logger.error("PritarenAgent",
                            "courseUserDeleteVideoRecord()中videoid不可为空");
                } else {
                    // 处理合法的删除视频操作
                    if (!AgentConfig.disabled
                            && PritarenAgent.userSession != null) {
                        DeleteVideoRecord record = new DeleteVideoRecord();
                        record.setDeviceId(userSession.getDeviceId());
                        record.setCwareId(cwareId);
                        record.setType("videoplay_del");
                        record.setDeleteTime(DeviceUtils.getCurrentTime());
                        record.setVersion(userSession.getVersion());
                        record.setSessionId(PritarenAgent.sessionManager.getSessionId());
                        record.setTime(DeviceUtils.getCurrentTime());
                        record.setUid(uid);
                        record.setVideoId(videoId);
                        record.setAppKey(PritarenAgent.appInfo
                                .getAppKey());

                        DeleteRecordDao recordDAO = new DeleteRecordDao(
                                PritarenAgent.appContext);
                        recordDAO.insert(record);
                    }
                    Logger.info("PritarenAgent", "收集用户删除视频信息");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录用户下载视频操作
     */
    public static void recordVideoDownload(String uid, String cwareId, String videoId) {
        try {
            if (enabled) {
                if (StringUtil.isEmpty(cwareId)) {
                    Logger.error("PritarenAgent",
                            "courseUserDownloadVideoRecord()中cwareid不可为空");
                } else if (StringUtil.isEmpty(videoId)) {
                    Logger.error("PritarenAgent",
                            "courseUserDownloadVideoRecord()中videoid不可为空");
                } else {
                    // 处理合法的下载视频操作
                    if (!AgentConfig.disabled
                            && PritarenAgent.userSession != null) {
                        DownloadVideoRecord record = new DownloadVideoRecord();
                        record.setDeviceId(userSession.getDeviceId());
                        record.setCwareId(cwareId);
                        record.setType("videoplay_down");
                        record.setDownloadTime(DeviceUtils.getCurrentTime());
                        record.setVersion(userSession.getVersion());
                        record.setSessionId(PritarenAgent.sessionManager.getSessionId());
                        record.setTime(DeviceUtils.getCurrentTime());
                        record.setUid(uid);
                        record.setVideoId(videoId);
                        record.setAppKey(PritarenAgent.appInfo
                                .getAppKey());

                        DownloadRecordDao recordDAO = new DownloadRecordDao(
                                PritarenAgent.appContext);
                        recordDAO.insert(record);
                    }
                    Logger.info("PritarenAgent", "收集用户下载视频信息");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录用户答疑操作
     */
    public static void recordFaq(String uid, String type, String content,
                                 String title, String time, String siteCourseId,
                                 String requestUrl
    ) {
        try {
            if (enabled) {
                if (StringUtil.isEmpty(type)) {
                    Logger.error("PritarenAgent",
                            "faqUserRecord()中contentType不可为空");
                } else if (StringUtil.isEmpty(siteCourseId)) {
                    Logger.error("PritarenAgent",
                            "faqUserRecord()中siteCourseid不可为空");
                } else {
                    // 处理合法的用户答疑操作
                    if (!AgentConfig.disabled
                            && PritarenAgent.userSession != null) {

                        FaqRecord record = new FaqRecord();
                        record.setDeviceId(userSession.getDeviceId());
                        record.setContent(content);
                        record.setContentType(type);
                        record.setType("faq");
                        record.setVersion(userSession.getVersion());
                        record.setRequestUrl(requestUrl);
                        record.setSessionId(PritarenAgent.sessionManager.getSessionId());
                        record.setTime(DeviceUtils.getCurrentTime());
                        record.setTitle(title);
                        record.setSiteCourseId(siteCourseId);
                        record.setFaqTime(time);
                        record.setUid(uid);
                        record.setAppKey(PritarenAgent.appInfo
                                .getAppKey());

                        FaqRecordDao faqDAO = new FaqRecordDao(
                                PritarenAgent.appContext);
                        faqDAO.insert(record);
                    }
                    Logger.info("PritarenAgent", "收集用户答疑信息");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 尝试上传各类方法所记录下来的用户请求信息
     */
    public static void uploadAllRecords() {
        try {
            List<Object> records = new ArrayList<Object>();

            // 收集各类待上传记录
            RegisterRecordDao registerDao = new RegisterRecordDao(
                    PritarenAgent.appContext);
            List<RegisterRecord> registerRecords = registerDao.queryAll();
            if (registerRecords != null && registerRecords.size() > 0) {
                records.addAll(registerRecords);
            }

            LoginRecordDao loginDao = new LoginRecordDao(
                    PritarenAgent.appContext);
            List<LoginRecord> loginRecords = loginDao.queryAll();
            if (loginRecords != null && loginRecords.size() > 0) {
                records.addAll(loginRecords);
            }

            ProgressRecordDao progressDao = new ProgressRecordDao(
                    PritarenAgent.appContext);
            List<ProgressRecord> progressRecords = progressDao.queryAll();
            if (progressRecords != null && progressRecords.size() > 0) {
                records.addAll(progressRecords);
            }

            PlayRecordDao playDAO = new PlayRecordDao(
                    PritarenAgent.appContext);
            List<PlayVideoRecord> videoPlayRecords = playDAO.queryAll();
            if (videoPlayRecords != null && videoPlayRecords.size() > 0) {
                records.addAll(videoPlayRecords);
            }
            ExerciseRecordDao exerciseDao = new ExerciseRecordDao(
                    PritarenAgent.appContext);
            List exerciseRecords = exerciseDao
                    .queryAll();
            if (exerciseRecords != null && exerciseRecords.size() > 0) {
                records.addAll(exerciseRecords);
            }
            FaqRecordDao faqDao = new FaqRecordDao(
                    PritarenAgent.appContext);
            List faqRecords = faqDao.queryAll();
            if (faqRecords != null && faqRecords.size() > 0) {
                records.addAll(faqRecords);
            }
            ChapterRecordDao chapterDao = new ChapterRecordDao(
                    PritarenAgent.appContext);
            List chapterRecords = chapterDao
                    .queryAll();
            if (chapterRecords != null && chapterRecords.size() > 0) {
                records.addAll(chapterRecords);
            }

            ReviewRecordDao reviewDao = new ReviewRecordDao(
                    PritarenAgent.appContext);
            List<ReviewRecord> reviewRecords = reviewDao
                    .queryAll();
            if (reviewRecords != null && reviewRecords.size() > 0) {
                records.addAll(reviewRecords);
            }

            if (records.size() > 0) {
                // 若上传成功则全部删除
                if (RecordUploader.upload(records,
                        PritarenAgent.appContext)) {
                    registerDao.deleteAll();
                    loginDao.deleteAll();
                    progressDao.deleteAll();
                    playDAO.deleteAll();
                    exerciseDao.deleteAll();
                    faqDao.deleteAll();
                    chapterDao.deleteAll();
                    reviewDao.deleteAll();
                }
                records.clear();
            }

            PositionRecordDao positionDao = new PositionRecordDao(
                    PritarenAgent.appContext);
            List positionRecords = positionDao
                    .queryAll();
            if (positionRecords != null && positionRecords.size() > 40) {
                // 若上传成功则全部删除
                if (RecordUploader.upload(positionRecords,
                        PritarenAgent.appContext)) {
                    positionDao.deleteAll();
                }
            }

            NoteRecordDao noteDao = new NoteRecordDao(
                    PritarenAgent.appContext);
            List noteRecords = noteDao.queryAll();
            if (noteRecords != null && noteRecords.size() > 40) {
                // 若上传成功则全部删除
                if (RecordUploader.upload(noteRecords,
                        PritarenAgent.appContext)) {
                    noteDao.deleteAll();
                }
            }

            SearchRecordDao searchDao = new SearchRecordDao(
                    PritarenAgent.appContext);
            List keyWordRecords = searchDao.queryAll();
            if (keyWordRecords != null && keyWordRecords.size() > 40) {
                // 若上传成功则全部删除
                if (RecordUploader.upload(keyWordRecords,
                        PritarenAgent.appContext)) {
                    searchDao.deleteAll();
                }
            }

            DeleteRecordDao deleteDao = new DeleteRecordDao(
                    PritarenAgent.appContext);
            List deleteRecords = deleteDao
                    .queryAll();
            if (deleteRecords != null && deleteRecords.size() > 20) {
                // 若上传成功则全部删除
                if (RecordUploader.upload(deleteRecords,
                        PritarenAgent.appContext)) {
                    deleteDao.deleteAll();
                }
            }

            DownloadRecordDao downloadDao = new DownloadRecordDao(
                    PritarenAgent.appContext);
            List downloadRecords = downloadDao
                    .queryAll();
            if (downloadRecords != null && downloadRecords.size() > 30) {
                // 若上传成功则全部删除
                if (RecordUploader.upload(downloadRecords,
                        PritarenAgent.appContext)) {
                    downloadDao.deleteAll();
                }
            }

            SessionSyncer sessionSyncer = new SessionSyncer(
                    PritarenAgent.appContext, userSession);
            List<UserSession> userSessions = sessionSyncer
                    .queryAll();
            if (userSessions != null && userSessions.size() > 0) {
                if (userSessions.size() > 40
                        && UploadLimiter.upload(NetworkUtils
                        .getNetworkType(PritarenAgent.appContext), userSessions,
                        PritarenAgent.appContext)) {
                    sessionSyncer.deleteAll();
                    sessionSyncer.updateSyncFlag();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在后台线程中进行上传，不影响正常过程
     */
    public static void uploadInBackground() {
        if (!AgentConfig.disabled) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadAllRecords();
                }
            }).start();
        }
    }
}
