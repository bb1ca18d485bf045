package com.obdera.agent.model;

/**
 * 下载视频记录
 */
public class DownloadVideoRecord extends BaseRecord {
    private String cwareId;
    private String downloadTime;
    private String videoId;

    public void setCwareId(String cwareId) {
        this.cwareId = cwareId;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
