/*
 * Builds exam API addresses by joining a configured host value with a configured interface path,
 * both read from the shared properties.
 */
package com.obdera.chinaacc.pad.exam.newexam.util;

import com.obdera.framework.util.ConfigManager;

public class ExamUrls {


    /**
     * 获取试卷试题信息的地址
     */
    public static String getQuestionInfoUrl() {
        return buildUrl("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE");
    }

    public static String buildUrl(String host, String apiName) {
        return ConfigManager.getInstance().getProperties().getProperty(host)
                + ConfigManager.getInstance().getProperties().getProperty(apiName);
    }
}
