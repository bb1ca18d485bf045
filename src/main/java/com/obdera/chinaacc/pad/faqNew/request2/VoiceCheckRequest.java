/*
 * Sends the given params to url with method code 1 and reports the isVoice flag from the reply.
 * callback gets onLoaded(true) only when code is "1" and resultValue.isVoice is "1". Any other
 * code, any other isVoice value or a network failure gives onEmpty.
 */
package com.obdera.chinaacc.pad.faqNew.request2;

import com.obdera.chinaacc.pad.faqNew.callback.ResponseCallback;
import com.obdera.framework.provider.BaseNetProvider;

import java.util.Map;

import org.json.JSONObject;

public class VoiceCheckRequest extends BaseNetProvider {

    private ResponseCallback<Boolean> callback;

    public VoiceCheckRequest(String url, Map<String, String> params) {
        super(1, url, params);
    }

    @Override
    public void handleSuccess(String json) {
        try {
            JSONObject root = new JSONObject(json);
            String code = root.getString("code");
            if ("1".equals(code)) {
                JSONObject resultObj = root.getJSONObject("resultValue");
                if ("1".equals(resultObj.getString("isVoice"))) {
                    callback.onLoaded(true);
                } else {
                    callback.onEmpty();
                }
            } else {
                callback.onEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleFailure(String exception) {
        callback.onEmpty();
    }

    public void setCallback(ResponseCallback<Boolean> callback) {
        this.callback = callback;
    }
}
