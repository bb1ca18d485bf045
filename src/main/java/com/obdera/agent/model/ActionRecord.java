package com.obdera.agent.model;

/**
 * 看课操作记录
 */
public class ActionRecord extends BaseRecord {
    private String actionType;
    private String beforeTime;
    private String afterTime;
    private String reserved;
    private String effect;
    private String lighter;
    private String reservedExtra;
    private String speedNum;
    private String cwareId;
    private String requestUrl;
    private String videoId;

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setBeforeTime(String beforeTime) {
        this.beforeTime = beforeTime;
    }

    public void setAfterTime(String afterTime) {
        this.afterTime = afterTime;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void setLighter(String lighter) {
        this.lighter = lighter;
    }

    public void setReservedExtra(String reservedExtra) {
        this.reservedExtra = reservedExtra;
    }

    public void setSpeedNum(String speedNum) {
        this.speedNum = speedNum;
    }

    public void setCwareId(String cwareId) {
        this.cwareId = cwareId;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
