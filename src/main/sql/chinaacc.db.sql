-- 应用主数据库 chinaacc.db：构建时生成到 assets，DatabaseManager 首次打开时从 assets 拷贝。
-- 表结构来自使用它的 DAO 的 SQL。
CREATE TABLE SUBJECT (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, name TEXT);
CREATE TABLE TOPIC_SUBJECT (_id INTEGER PRIMARY KEY AUTOINCREMENT, tid TEXT, subjectid TEXT);
CREATE TABLE msg_course (_id INTEGER PRIMARY KEY AUTOINCREMENT, courseID TEXT, cwareID TEXT, cwareTitle TEXT,
    content TEXT, createTime TEXT, status TEXT);
