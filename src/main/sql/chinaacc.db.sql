-- 应用主数据库 chinaacc.db：构建时生成到 assets，DatabaseManager 首次打开时从 assets 拷贝。
-- 表结构来自使用它的 DAO 的 SQL。
CREATE TABLE SUBJECT (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, name TEXT);
CREATE TABLE TOPIC_SUBJECT (_id INTEGER PRIMARY KEY AUTOINCREMENT, tid TEXT, subjectid TEXT);
CREATE TABLE msg_course (_id INTEGER PRIMARY KEY AUTOINCREMENT, courseID TEXT, cwareID TEXT, cwareTitle TEXT,
    content TEXT, createTime TEXT, status TEXT);
CREATE TABLE FAQ_QUESTION_INFO (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, faqID TEXT, source TEXT, majorID TEXT,
    courseID TEXT, categoryID TEXT, faqTitle TEXT, faqContent TEXT, updateStatus TEXT, submitStatus INTEGER, createTime TEXT,
    teacherName TEXT, faqType TEXT, amrPath TEXT, isAnswer TEXT, questionID TEXT, TopicID TEXT,
    boardName TEXT);
CREATE TABLE FAQ_ANSWER_INFO (_id INTEGER PRIMARY KEY AUTOINCREMENT, faqID TEXT, answerContent TEXT, evaluationValue TEXT,
    teacherID TEXT, createTIme TEXT);
CREATE TABLE FAQ_DRAFT_IMAGE (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, faqID TEXT, imagePath TEXT);
CREATE TABLE FAQ_INFO_NEW (_id INTEGER PRIMARY KEY AUTOINCREMENT, userID TEXT, questionID TEXT, biQuestionContent TEXT,
    content TEXT, quesTypeID TEXT, parentId TEXT, correctRate TEXT, score TEXT, viewTypeName TEXT, questionIDCnt TEXT,
    answer TEXT, analysis TEXT);
CREATE TABLE FAQ_QUESTION_OPTION (_id INTEGER PRIMARY KEY AUTOINCREMENT, questionID TEXT, quesOption TEXT, quesValue TEXT,
    sequence INTEGER);
-- 题库（exam）：考试中心、试卷、大题、试题、选项，以及用户的成绩、作答、做过的题、错题、收藏、做卷次数和成绩摘要
CREATE TABLE qz_center (_id INTEGER PRIMARY KEY AUTOINCREMENT, centerID TEXT, centerName TEXT, centerYear TEXT,
    centerType TEXT, createTime TEXT, openStatus TEXT, provideUser TEXT, courseId TEXT, userID TEXT,
    sitecourseid NUMERIC, sequence NUMERIC, sitecwid TEXT);
CREATE TABLE qz_paper (_id INTEGER PRIMARY KEY AUTOINCREMENT, centerID TEXT, chapterID TEXT, status TEXT, paperName TEXT,
    paperYear TEXT, totalScore TEXT, createTime TEXT, paperID INTEGER, paperViewID INTEGER, paperViewName TEXT,
    sequence INTEGER, paperOpenStatus INTEGER, quesNum INTEGER, isDownload TEXT, contesttimes TEXT);
CREATE TABLE qz_paper_part (_id INTEGER PRIMARY KEY AUTOINCREMENT, partID TEXT, paperID TEXT, partName TEXT,
    sequence INTEGER, createTime TEXT);
CREATE TABLE qz_paper_question (_id INTEGER PRIMARY KEY AUTOINCREMENT, questionID TEXT, paperID TEXT, partID TEXT,
    parentID TEXT, sequence INTEGER, score TEXT, createTime TEXT);
CREATE TABLE qz_question (_id INTEGER PRIMARY KEY, status TEXT, parentID TEXT, quesTypeID INTEGER, quesViewType TEXT,
    content TEXT, answer TEXT, analysis TEXT, score REAL, createTime TEXT, splitScore INTEGER);
CREATE TABLE qz_question_option (_id INTEGER PRIMARY KEY AUTOINCREMENT, questionID TEXT, quesOption TEXT,
    quesValue TEXT, sequence INTEGER, updateTime TEXT);
CREATE TABLE qz_member_paper_score (_id INTEGER PRIMARY KEY AUTOINCREMENT, paperViewID TEXT, siteCourseID TEXT,
    paperScore TEXT, totalScore TEXT, spendTime TEXT, userID TEXT, createTime TEXT, synstatus TEXT,
    paperscoreid NUMERIC, subjectId TEXT, paperid TEXT, papername TEXT, centerName TEXT);
CREATE TABLE qz_member_paper_question (_id INTEGER PRIMARY KEY AUTOINCREMENT, paperScoreID INTEGER, questionID TEXT,
    result INTEGER, userAnswer TEXT, userScore TEXT, createTime TEXT);
CREATE TABLE qz_member_done_question (_id INTEGER PRIMARY KEY AUTOINCREMENT, paperViewID TEXT, questionID TEXT,
    userID TEXT, result INTEGER, updateTime TEXT);
CREATE TABLE qz_member_question_error (_id INTEGER PRIMARY KEY AUTOINCREMENT, siteCourseID TEXT, chapterID TEXT,
    resolved INTEGER, paperViewID TEXT, questionID TEXT, userAnswer TEXT, userID TEXT, createTime TEXT,
    pointid NUMERIC, parentContent TEXT, subjectId TEXT);
CREATE TABLE qz_member_fav_ques (_id INTEGER PRIMARY KEY AUTOINCREMENT, siteCourseID TEXT, chapterID TEXT,
    questionID TEXT, userID TEXT, createTime TEXT, synStatus TEXT, paperViewID NUMERIC, pointid VARCHAR(50),
    parentContent TEXT, subjectId TEXT);
CREATE TABLE qz_paper_donetimes (_id INTEGER PRIMARY KEY AUTOINCREMENT, paperID TEXT, centerID TEXT, doneTimes INTEGER);
CREATE TABLE exam_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, paperScoreID TEXT, userID TEXT, quesAnswerNum INTEGER,
    quesRightNum INTEGER, quesTotalNum INTEGER, totalScore TEXT, totalTime INTEGER);
-- 课程：辅导、科目（topic）及其关系（MajorLoader、SubjectCacheReset、SubjectInfoCache、CourseIdCache）
CREATE TABLE major (_id INTEGER PRIMARY KEY AUTOINCREMENT, majorid TEXT, majorname TEXT, seqence INTEGER);
CREATE TABLE TOPIC (_id INTEGER PRIMARY KEY AUTOINCREMENT, tid TEXT, tname TEXT, seqence INTEGER, boardid TEXT);
CREATE TABLE major_topic (_id INTEGER PRIMARY KEY AUTOINCREMENT, topicid TEXT, majorid TEXT);
-- 课程：课件、课件详情、用户的课件与课程、课件分类顺序（CourseCacheDao、CourseStore、ExamDoneChecker）
CREATE TABLE CWARE (cid TEXT, _id TEXT, CwareName TEXT, CwID TEXT, CwareUrl TEXT, UpdateTime TEXT, mobileopen TEXT);
CREATE TABLE cware_detail (CwID TEXT, CwYear TEXT, CwClassName TEXT, teacherName TEXT, boardid TEXT, siteCourseid TEXT,
    cwareImg TEXT, cwareClassID NUMERIC, progress TEXT, specialflag NUMERIC, cwaretitle TEXT, isMobileClass NUMERIC,
    classOrder NUMERIC, courseOpenExplain TEXT, courseOpenState TEXT, openTime TEXT, mobileTitle TEXT, homeShowYear TEXT,
    videoType TEXT);
CREATE TABLE course_user_cware (uid TEXT, courseid TEXT, cwId TEXT, studyTime TEXT, mobileopen TEXT, enddate TEXT,
    downloadopen NUMERIC, deleted NUMERIC);
CREATE TABLE course_user_course (uid TEXT, courseid TEXT, subjectname TEXT, boardid TEXT, courseeduid TEXT,
    disporder TEXT, enddate TEXT, downloadOpen NUMERIC, deleted NUMERIC);
CREATE TABLE class_sequence (id NUMERIC, classname TEXT, sequence NUMERIC);
-- 课程：听课记录、视频片段（history/HistoryDao、dao/HistoryDao、VideoPartSaver）
CREATE TABLE History (_id TEXT, Uid TEXT, CwareID TEXT, HistoryTime TEXT, LastPlayPosition NUMERIC, subjectid TEXT,
    synstatus NUMERIC, isGongJian NUMERIC);
CREATE TABLE video_part (CwareID TEXT, PartID TEXT, PartName TEXT, outchapterID TEXT);
-- 课程：课件的视频、下载、收藏（VideoDao、CourseVideoSaver、CourseStatusManager）
CREATE TABLE CWARE_INNERLISTVIDEO (_id TEXT, InnerCwareID TEXT, videoOrder TEXT, VideoName TEXT, length NUMERIC,
    UpdateTime TEXT, Type NUMERIC, IsDownload NUMERIC, partid TEXT, demotype TEXT, audiourl TEXT, videourl TEXT,
    videoHDurl TEXT, zipaudiourl TEXT, zipvideourl TEXT, zipvideohdurl TEXT, videoname_part TEXT, deleted NUMERIC);
CREATE TABLE download (CwareID TEXT, _id TEXT, uid TEXT, videoid TEXT, Type NUMERIC, isDownload NUMERIC, Path TEXT,
    downloadSize NUMERIC, size NUMERIC, UpdateTime TEXT);
CREATE TABLE cware_user_favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, cwareid TEXT, vid TEXT, uid TEXT);
-- 听课行为记录（StudyActionDao）
CREATE TABLE user_study_action (cwareID TEXT, studyTime TEXT, videoPlayposition TEXT, duration NUMERIC, videoID TEXT,
    jyID TEXT, user_id TEXT);
CREATE TABLE user_study_action_new (uid TEXT, cwareID TEXT, videoID TEXT, studyTime TEXT, p1 TEXT, p2 TEXT, sp TEXT,
    timeStart TEXT, timeEnd TEXT, rangeEnd TEXT);
-- 播放器：课件视频的笔记（player/note/NoteDao）
CREATE TABLE cware_user_note (CwareID TEXT, VideoID TEXT, NodeID TEXT, UserID TEXT, title TEXT, content TEXT);
