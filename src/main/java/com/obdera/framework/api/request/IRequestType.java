package com.obdera.framework.api.request;

import java.util.Map;

/**
 * 接口请求类型：名称和附加参数
 */
public interface IRequestType {

    String getLabel();

    Map<String, String> getExtras();

    void putExtra(String key, String value);

    String getExtraString();
}
