/*
 * Abstract contract that maps a request type to its URL, parameters and name; each subclass also
 * gets the properties loaded by the ConfigManager singleton.
 */
package com.obdera.basemodule.request;

import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.request.basetype.BaseRequestType;

import java.util.Map;
import java.util.Properties;

public abstract class RequestConfig {
    public abstract String getUrl(BaseRequestType type);
    public abstract Map<String, String> getParams(BaseRequestType type);


    public abstract String getName(BaseRequestType requestType);
    protected Properties properties = ConfigManager.getInstance().getProperties();

}
