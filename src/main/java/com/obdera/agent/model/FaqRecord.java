package com.obdera.agent.model;

/**
 * 答疑记录
 */
public class FaqRecord extends BaseRecord {
    private String content;
    private String contentType;
    private String requestUrl;
    private String title;
    private String siteCourseId;
    private String faqTime;

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSiteCourseId(String siteCourseId) {
        this.siteCourseId = siteCourseId;
    }

    public void setFaqTime(String faqTime) {
        this.faqTime = faqTime;
    }
}
