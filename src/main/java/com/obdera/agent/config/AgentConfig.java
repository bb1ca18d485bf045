package com.obdera.agent.config;

/**
 * 采集器配置
 */
public class AgentConfig {
    /**
     * 为 true 时不记录也不上传
     */
    public static boolean disabled = false;

    /**
     * 采集记录的上传地址
     */
    public static String uploadUrl = "http://manage.mobile.learning-portal.example/analysisApi/agent/uploadRecords.shtm";
}
