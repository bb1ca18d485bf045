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
