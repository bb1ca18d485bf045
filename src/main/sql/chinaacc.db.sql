-- 应用主数据库 chinaacc.db：构建时生成到 assets，DatabaseManager 首次打开时从 assets 拷贝。
-- 表结构来自使用它的 DAO 的 SQL。
CREATE TABLE SUBJECT (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, name TEXT);
CREATE TABLE TOPIC_SUBJECT (_id INTEGER PRIMARY KEY AUTOINCREMENT, tid TEXT, subjectid TEXT);
CREATE TABLE msg_course (_id INTEGER PRIMARY KEY AUTOINCREMENT, courseID TEXT, cwareID TEXT, cwareTitle TEXT,
    content TEXT, createTime TEXT, status TEXT);
CREATE TABLE FAQ_QUESTION_INFO (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, faqID TEXT, source TEXT, majorID TEXT,
    courseID TEXT, categoryID TEXT, faqTitle TEXT, faqContent TEXT, updateStatus TEXT, submitStatus INTEGER, createTime TEXT,
    teacherName TEXT, faqType TEXT, amrPath TEXT, isAnswer TEXT, questionID TEXT, TopicID TEXT);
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
