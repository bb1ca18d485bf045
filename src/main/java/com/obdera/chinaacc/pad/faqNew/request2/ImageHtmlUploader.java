/*
 * Uploads each entry of urls in turn and returns HTML img tags pointing to the uploaded copies.
 * Each image takes two steps. send() fetches upload parameters from the image URL endpoint, then
 * handleSuccess uploads currentUrl to the file server on a new thread. uploadListener parses the
 * returned URL, appends a tag and starts the next image with send() again. position counts
 * finished uploads and drives the loop; callback gets the joined HTML when position reaches the
 * list size, or onEmpty on the first failure.
 */
package com.obdera.chinaacc.pad.faqNew.request2;

import android.content.Context;

import com.obdera.chinaacc.pad.faqNew.callback.ResponseCallback;
import com.obdera.chinaacc.pad.faqNew.callback.SelectionListener;
import com.obdera.chinaacc.pad.faqNew.request.FaqUploadBuilder;
import com.obdera.chinaacc.pad.faqNew.request.UploadType;
import com.obdera.framework.provider.BaseNetProvider;
import com.obdera.framework.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageHtmlUploader extends BaseNetProvider {

    private String currentUrl;
    private Context context;
    /**
     * Count of images whose upload has completed; index copies it when the next image starts.
     */
    public int position = 0;
    public int index;
    private List<String> urls;
    private String resultHtml = "";
    private ResponseCallback<String> callback;

    public ImageHtmlUploader(List<String> urls, Context context) {
        super(0, new FaqUploadBuilder().buildImageUrl(UploadType.IMAGE_URL), null);
        this.urls = urls;
        this.context = context;
        position = 0;
    }

    public void startUpload() {
        // An empty urls list throws IndexOutOfBoundsException here. setCallback must be called
        // before this, because every outcome goes through callback.
        currentUrl = urls.get(0);
        send();
    }

    @Override
    public void handleSuccess(String json) {
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject root = new JSONObject(json);
            String code = root.optString("code");
            // Only code "1" continues the chain; any other code or malformed JSON ends it without
            // calling callback.
            if ("1".equals(code)) {
                JSONObject param = root.getJSONObject("picParam");
                params.put("time", param.optString("time"));
                params.put("origin", param.optString("origin"));
                params.put("securecode", param.optString("securecode"));
                params.put("fileServerUrl", param.optString("fileServerUrl"));
                // The upload runs off the calling thread and reads currentUrl there, so currentUrl
                // must not change until uploadListener fires.
                new Thread() {
                    @Override
                    public void run() {
                        FileUploader.uploadFile(currentUrl, params, progressListener,
                                uploadListener);
                    }
                }.start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private SelectionListener<Long> progressListener = new SelectionListener<Long>() {
        @Override
        public void onSelect(Long progress, int flag) {
        }
    };

    // Uploads the images one after another and reports the joined <img> tags once all are done.
    private ResponseCallback<String> uploadListener = new ResponseCallback<String>() {
        @Override
        public void onLoaded(String json) {
            position++;
            String result;
            try {
                result = parseImageHtml(json);
            } catch (RuntimeException e) {
                e.printStackTrace();
                callback.onEmpty();
                return;
            }
            resultHtml += result;
            // With urls a and b: the first upload makes position 1, which is below the size, so it
            // sends again for b. The second makes position 2, equal to the size, so callback gets
            // the tag for a followed by the tag for b.
            if (position < urls.size()) {
                currentUrl = urls.get(position);
                index = position;
                send();
            }
            if (position == urls.size()) {
                callback.onLoaded(resultHtml);
            }
        }

        @Override
        public void onEmpty() {
            callback.onEmpty();
        }
    };

    public String parseImageHtml(String json) {
        try {
            // Uses the url field of the first array element. Non-array JSON, an empty array, a
            // missing field or an empty url all surface as RuntimeException, which uploadListener
            // turns into onEmpty.
            JSONArray array = new JSONArray(json);
            JSONObject object = null;
            if (array != null) {
                object = array.getJSONObject(0);
            }
            String url = object.getString("url");
            if (url != null && !StringUtil.isEmpty(url)) {
                return "<img src=\"" + url + "\"/>";
            } else {
                throw new RuntimeException("图片服务器返回数据异常");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("图片服务器返回数据异常");
        }
    }

    @Override
    public void handleFailure(String exception) {
        callback.onEmpty();
    }

    public void setCallback(ResponseCallback<String> callback) {
        this.callback = callback;
    }
}
