/*
 * Binds one courseware, video and user to HistoryDao calls, so callers pass only a node id: it
 * records and reads a node's last play position and adds a history row with the node title when
 * none exists.
 */
package com.obdera.chinaacc.pad.course.player.note;

import android.content.Context;

import com.obdera.chinaacc.pad.course.dao.HistoryDao;

public class NoteHelper {

    private String cwareId;
    private String videoId;
    private String userId;
    private HistoryDao storage;
    public NoteHelper(Context context, String cwareId, String videoId, String userId) {
        this.cwareId = cwareId;
        this.videoId = videoId;
        this.userId = userId;
        storage = new HistoryDao();
    }

    /**
     * 更新节最后播放的时间
     */
    public void updateNodeTime(String nodeId, int pos) {
        storage.updateHistory(nodeId,videoId,pos,cwareId,userId);
    }

    /**
     * 增加note,如果note不存在，则创建之
     *
     * @param title  某节的名称
     */
    public void addNoteIfAbsent(String nodeId, String title) {
        if (!hasNote(nodeId)) {
            storage.insertHistory(nodeId,cwareId,videoId,userId,title);
        }
    }

    /**
     * 查询某节的最后播放的时间
     */
    public int queryNodeTime(String nodeId) {
        // The position lookup uses node, video and courseware ids but not the user id, unlike
        // hasNote.
        return storage.queryLastPlayPosition(nodeId,videoId,cwareId);
    }

    /**
     * 是否有某节的笔记
     */
    public boolean hasNote(String nodeId) {
        return storage.hasHistory(nodeId,videoId,cwareId,userId);
    }
}
