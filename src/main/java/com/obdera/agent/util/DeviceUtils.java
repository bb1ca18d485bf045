package com.obdera.agent.util;

import com.obdera.framework.util.DateUtil;

import java.util.Date;

/**
 * 采集器的时间
 */
public class DeviceUtils {

    public static String getCurrentTime() {
        return DateUtil.format(new Date());
    }
}
