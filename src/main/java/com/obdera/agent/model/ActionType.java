package com.obdera.agent.model;

/**
 * 看课时的操作类型
 */
public enum ActionType {
    CHANGE_SPEED(1), CHANGE_VIDEO_EFFECT(2), VOLUME(3), SET_FRONT_OR_BG(4), SET_COLOR(5);

    private int code;

    ActionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
