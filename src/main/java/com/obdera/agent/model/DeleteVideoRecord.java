package com.obdera.agent.model;

/**
 * 删除本地视频记录
 */
public class DeleteVideoRecord extends BaseRecord {
    private String cwareId;
    private String deleteTime;
    private String videoId;

    public void setCwareId(String cwareId) {
        this.cwareId = cwareId;
    }

    public void setDeleteTime(String deleteTime) {
        this.deleteTime = deleteTime;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
