/*
 * A POST variant of JsonStringRequest whose form parameters come from the abstract buildParams.
 * Volley reaches buildParams through getParams when it encodes the request body.
 */
package com.obdera.framework.provider.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.obdera.framework.log.Logger;

import java.util.Map;

/**
 * 封装POST请求
 */
public abstract class JsonPostRequest extends JsonStringRequest {

    public JsonPostRequest(String url) {
        super(Request.Method.POST, url);
        Logger.info("JsonPostRequest", "url=%s", url);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // This is called when Volley builds the body, so buildParams supplies whatever map exists
        // at that moment rather than at construction.
        return buildParams();
    }

    /**
     * 添加参数
     */
    public abstract Map<String, String> buildParams();

}
