package com.velraria;

import android.content.Context;

import com.ta.utdid2.device.UTDevice;

public class DeviceIdHelper {
    //获取deviceId方法

    /**
     * 获取 设备的 utdid
     */
    public static String getUtdid(Context context) {
        return UTDevice.getUtdid(context);
    }

}
