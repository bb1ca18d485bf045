/*
 * Lists the answer-board request kinds. Callers fill each constant's parameters with putParam, and
 * FaqUrlBuilder reads them back through getParams. Enum constants are single shared instances, so
 * parameters set on one stay for every later request of that kind until they are replaced.
 */
package com.obdera.chinaacc.pad.faqNew.request;

import com.obdera.framework.basetype.RequestType;

import java.util.HashMap;
import java.util.Map;

/**
 * 答疑板请求请求类
 */
public enum FaqRequestType implements RequestType{
    FAQ_BORAD("答疑板"), FAQ_USERQUESTION("用户答疑信息"), FAQ_CATEGORY("提问类别"), FAQ_CAPTER("章节选择"),
    FAQ_ANSWER_TIME("答疑回复时间"), FAQ_ISVOICE("是否支持语音"),
    FAQ_EXAM_QUESTION("查看原题"), FAQ_GETFAQLIST("答疑详情"), FAQ_UPLOAD_IMAGE("上传图片"), FAQ_FREE_COUNT("免费答疑次数");

    private String label = "";
    /**
     * Never assigned here, so getUrl returns an empty string.
     */
    private String tag = "";
    private HashMap<String, String> params;

    private FaqRequestType(String label) {
        this.label = label;
    };

    @Override
    public String getKey() {
        return label;
    }

    @Override
    public String getUrl() {
        return tag;
    }

    @Override
    public Map<String, String> getParams() {
        // Until the first putParam, a fresh empty map comes back, so writes made to that map are
        // not kept.
        return params == null ? new HashMap<String, String>() : params;
    }

    @Override
    public void putParam(String key, String value) {
        try {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            if (params.containsKey(key))
                params.remove(key);
            params.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
