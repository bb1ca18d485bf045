/*
 * Stores user notes in the cware_user_note table through the shared DatabaseUtil instance,
 * reading, checking, inserting, updating and deleting rows. A note is identified by courseware,
 * video, node and user ids together, and title and content are the only columns an update changes.
 * Every method catches exceptions and prints them instead of throwing.
 */
package com.obdera.chinaacc.pad.course.player.note;

import android.database.Cursor;

import com.obdera.chinaacc.pad.course.player.entity.NoteEntity;
import com.obdera.framework.database.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

public class NoteDao {


    /**
     * Returns the notes ordered by NodeID ascending, an empty list when nothing matches, or null
     * if the query or reading fails, so callers must handle both.
     */
    public ArrayList<NoteEntity> queryNotes(String cwareId, String videoId, String userId) {
        ArrayList<NoteEntity> list = null;
        try {
            DatabaseUtil helper = DatabaseUtil.getInstance();
            String sql = "select CwareID,VideoID,UserID,NodeID,title,content from cware_user_note where CwareID=? and VideoID =? and UserID = ? "
                    + "order by NodeID asc";
            Cursor cursor = helper.query(sql, new String[]{cwareId, videoId,
                    userId});
            list = new ArrayList<NoteEntity>();
            // Each column is looked up by name, so the select list can be reordered without
            // changing this loop.
            while (cursor.moveToNext()) {
                NoteEntity note = new NoteEntity();
                note.setCwareId(cursor.getString(cursor
                        .getColumnIndex("CwareID")));
                note.setVideoId(cursor.getString(cursor
                        .getColumnIndex("VideoID")));
                note.setUserId(cursor.getString(cursor
                        .getColumnIndex("UserID")));
                note.setNodeId(cursor.getString(cursor.getColumnIndex("NodeID")));
                note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                note.setContent(cursor.getString(cursor
                        .getColumnIndex("content")));

                list.add(note);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * 笔记是否存在
     *
     * @param note 笔记实体
     * @return 是否存在
     */
    public boolean exists(NoteEntity note) {
        // True as soon as any row matches all four ids; returns false both when none match and
        // when the query fails.
        try {
            DatabaseUtil helper = DatabaseUtil.getInstance();
            String sql = "select * from cware_user_note where CwareID=? and VideoID =? and NodeID=? and UserID = ?";
            Cursor cursor = helper.query(sql, new String[]{note.getCwareId(),
                    note.getVideoId(), note.getNodeId(), note.getUserId()});
            if (null != cursor && cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 一次性保存多个笔记
     *
     * @param entities 实体list
     */
    public void saveAll(List<NoteEntity> entities) {
        // A null list is ignored; notes are saved one at a time in list order, each with its own
        // exists check.
        if (entities != null) {
            for (int i = 0; i < entities.size(); i++) {
                save(entities.get(i));
            }
        }
    }

    public void save(NoteEntity note) {
        // Upsert in two steps: an existing key gets its title and content updated, otherwise a new
        // row is inserted with the key columns first.
        if (exists(note))
            update(note);
        else {
            try {
                DatabaseUtil helper = DatabaseUtil.getInstance();
                String sql = "insert into cware_user_note("
                        + "CwareID,VideoID,NodeID,UserID,title,content) "
                        + " values (?,?,?,?,?,?)";
                helper.execSqlWithArgs(sql, new String[]{note.getCwareId(),
                        note.getVideoId(), note.getNodeId(), note.getUserId(),
                        note.getTitle(), note.getContent()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除笔记
     *
     * @param note 笔记实体
     */
    public void delete(NoteEntity note) {
        try {
            DatabaseUtil helper = DatabaseUtil.getInstance();
            // Matches on all four ids, so only the rows for one node of one user's video are
            // removed.
            String sql = "delete from cware_user_note where CwareID = ? and VideoID=? and NodeID=? and UserID=?";
            helper.execSqlWithArgs(sql, new String[]{note.getCwareId(),
                    note.getVideoId(), note.getNodeId(), note.getUserId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新笔记
     *
     * @param note 笔记实体
     */
    public void update(NoteEntity note) {
        try {
            DatabaseUtil helper = DatabaseUtil.getInstance();
            // The key columns appear only in the where clause, so a note's ids cannot be changed
            // here; change them by delete and save.
            String sql = "update cware_user_note set title =?,content=? where CwareID = ? and VideoID=?"
                    + " and NodeID=? and UserID=?";
            helper.execSqlWithArgs(sql, new String[]{note.getTitle(),
                    note.getContent(), note.getCwareId(), note.getVideoId(),
                    note.getNodeId(), note.getUserId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
