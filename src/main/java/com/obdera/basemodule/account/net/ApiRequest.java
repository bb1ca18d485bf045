package com.obdera.basemodule.account.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.basemodule.request.RequestConfig;
import com.obdera.framework.request.basetype.BaseRequestType;
import com.obdera.framework.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 账户接口请求：地址和参数由RequestConfig给出，GET时参数拼在地址后，POST时作为表单提交；结果为字符串
 */
public class ApiRequest extends Request<String> {

    private Response.Listener listener;

    private Map<String, String> params;

    public ApiRequest(int method, RequestConfig config, BaseRequestType type, Response.Listener listener,
                      Response.ErrorListener errorListener) {
        super(method, method == Method.GET ? StringUtil.buildUrl(config.getUrl(type), config.getParams(type))
                : config.getUrl(type), errorListener);
        this.listener = listener;
        this.params = config.getParams(type);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String result;
        try {
            result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            result = new String(response.data);
        }
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
