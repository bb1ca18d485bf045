/*
 * Adapts a Volley Request to the framework's ResponseListener. Response bytes are decoded to a
 * String with the charset named in the response headers, and success and errors both go to one
 * listener. deliverResponse and deliverError are where Volley hands results back, and each
 * forwards only when a listener is set.
 */
package com.obdera.framework.provider.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * volley的封装类
 */
public abstract class JsonStringRequest extends Request {

    private ResponseListener listener;

    /**
     * Turns a VolleyError into a message: the error's own text when present, otherwise the
     * fallback "request fail", so the listener never receives null.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            String msg = "request fail";
            try {
                // A null error or a null message keeps the fallback text.
                if (null != error && null != error.getMessage())
                    msg = error.getMessage().toString();

            } catch (Exception e) {
            }

            // 调用自定义错误回调接口
            if (null != listener) {
                listener.onFailure(msg);
            }

        }
    };

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse below always produces a String.
        notifySuccess((String) response);
    }

    public JsonStringRequest(int method, String url) {
        // Volley gets no error listener, because deliverError is overridden to use the one above.
        super(method, url, null);
    }

    @Override
    public void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * 通知成功
     */
    protected void notifySuccess(String response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String jsonString;
        try {
            jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // If the header names an unsupported charset, the bytes are decoded with the platform
            // default instead of failing the request.
            jsonString = new String(response.data);
        }
        // com.android.volley.Cache$Entry该类包含了缓存的一些相关信息，如数据data，缓存时间，Http响应头Headers等。
        return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map on each call, holding only the User-Agent header, so no other custom headers
        // are sent.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", "volley/0");
        return headers;
    }

}
