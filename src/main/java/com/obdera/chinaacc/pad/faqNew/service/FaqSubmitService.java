/*
 * Background IntentService that submits one question taken from the FaqAskInfo in the "askInfo"
 * extra. When images are present, they are uploaded first and the text the uploader returns is
 * appended to the content. Next, any voice file is uploaded and its URL is appended inside
 * cdel_voice tags, and finally FaqUploadTask sends the question. Results are reported through
 * "com.obdera.faq.submit" broadcasts with code and msg extras, which FaqAskCloseReciver listens
 * for, and "-108" marks network or upload failures.
 */
package com.obdera.chinaacc.pad.faqNew.service;

import android.app.IntentService;
import android.content.Intent;

import com.obdera.chinaacc.pad.faqNew.callback.ResponseCallback;
import com.obdera.chinaacc.pad.faqNew.model.FaqAskInfo;
import com.obdera.chinaacc.pad.faqNew.media.MultipartUploader;
import com.obdera.chinaacc.pad.faqNew.request.FaqRequestType;
import com.obdera.chinaacc.pad.faqNew.request.FaqUrlBuilder;
import com.obdera.chinaacc.pad.faqNew.request2.ImageHtmlUploader;
import com.obdera.chinaacc.pad.faqNew.request2.FaqUploadTask;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交问题的service服务
 * 
 */
public class FaqSubmitService extends IntentService {

	/**
	 * Shared by onHandleIntent, the image callback and submitWithVoice; its content is changed in
	 * place as each upload finishes.
	 */
	private FaqAskInfo askInfo;
	private FaqUploadTask submitTask;
	private ImageHtmlUploader imageTask;
	private RequestType uploadType;
	private FaqUrlBuilder voiceRequest;
	public String resultCode = "";

	public FaqSubmitService() {
		super("SubmitService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		this.askInfo = (FaqAskInfo) intent.getSerializableExtra("askInfo");
		// The voice upload URL is built from this request type by voiceRequest.
		uploadType = FaqRequestType.FAQ_UPLOAD_IMAGE;
		voiceRequest = new FaqUrlBuilder();
		List<String> imagesPath = this.askInfo.getImagePaths();
		// 如果有图片先上传图片，再提交语音，最后提交问题（有图片）
		if (imagesPath != null && imagesPath.size() > 0) {
			uploadImages();
		} else {
		// 如果没有图片先提交语音，再提交问题（无图片）
			submitWithVoice();
		}
	}

	/**
	 * 如果有语音的话先上传语音后提交问题，没有直接提交问题
	 */
	private void submitWithVoice() {
		String voicePath = this.askInfo.getVoicePath();
		// The voice step is skipped when the path is null, empty, empty per StringUtil.isEmpty, or
		// the literal text "null".
		if (voicePath != null && !"".equals(voicePath)
				&& !StringUtil.isEmpty(voicePath)
				&& !"null".equals(voicePath)) {
			try {
				uploadVoice(askInfo, voiceRequest.buildUrl(uploadType),voiceRequest.getTime(), voicePath);
			} catch (JSONException e) {
				e.printStackTrace();
				// A failed voice upload sends a "-108" broadcast, and the question is still
				// submitted afterwards, so listeners can receive that failure followed by the
				// submit result.
				sendResultBroadcast("-108", "网络异常，上传语音失败");
			} catch (RuntimeException e) {
				e.printStackTrace();
				sendResultBroadcast("-108", "网络异常，上传语音失败");
			}
		}
		// Runs whether or not a voice file was uploaded, and also after a failed voice upload.
		submitQuestion(askInfo);
	}

	/**
	 * 提交问题
	 * @param mAsk
	 */
	private void submitQuestion(FaqAskInfo mAsk) {
		this.submitTask = new FaqUploadTask(this, mAsk);
		// Each onLoaded ends in one broadcast carrying the code and msg from the map, whichever
		// branch runs; onEmpty reports "-108".
		this.submitTask.setResultCallback(new ResponseCallback<Map<String, String>>() {
			
			@Override
			public void onLoaded(Map<String, String> map) {
				String code = map.get("code");
				if ("-108".equals(code)) {
					sendResultBroadcast("-108",map.get("msg"));
				} else if ("1".equals(code)) {
					sendResultBroadcast("1",map.get("msg"));
				} else {
					sendResultBroadcast(map.get("code"), map.get("msg"));
				}
			}
			
			@Override
			public void onEmpty() {
				sendResultBroadcast("-108", "提问失败");
			}
		});
		this.submitTask.execute();
	}

	/**
	 * 上传语音
	 * @param mAsk
	 * @param url
	 * @param time
	 * @param path
	 * @throws JSONException
	 */
	private void uploadVoice(FaqAskInfo mAsk, String url, String time,
			String path) throws JSONException {
		String origin = "MEDIA";
		Map<String, String> params = new HashMap<String, String>();
		params.put("origin", origin);
		params.put("time", time);
		// securecode is a 16-length hash of a fixed prefix followed by origin and time, so it
		// changes with each time value.
		String md5 = HashUtil.hashWithLength("YOUR_APP_ID" + origin
				+ time, 16);
		params.put("securecode", md5);
		String returnUrl = MultipartUploader.uploadAudio(url, params, path);
		// A reply whose text has no "result" key counts as a failure and is thrown as a
		// RuntimeException, which submitWithVoice catches.
		if (StringUtil.isEmpty(returnUrl) || "null".equals(returnUrl)
				|| !returnUrl.contains("\"result\"")) {
			throw new RuntimeException("语音returnUrl=NULL");
		}
		JSONObject json = new JSONObject(returnUrl);
		String uploadUrl = json.getString("result");
		// Example: content "Why?" with result "u1" becomes "Why?<cdel_voice>u1</cdel_voice>".
		StringBuilder voiceUrl = new StringBuilder(mAsk.getContent());
		voiceUrl.append("<cdel_voice>").append(uploadUrl)
				.append("</cdel_voice>");
		mAsk.setContent(voiceUrl.toString());
	}

	/**
	 * 上传图片
	 */
	private void uploadImages() {
		// This call starts the upload; the rest of the flow continues in uploadCallback, not after
		// this call returns.
		this.imageTask = new ImageHtmlUploader(askInfo.getImagePaths(), this);
		this.imageTask.setCallback(this.uploadCallback);
		this.imageTask.startUpload();
	}

	/**
	 * 图片成功回调
	 */
	private ResponseCallback<String> uploadCallback = new ResponseCallback<String>() {
		@Override
		public void onLoaded(String imageDesc) {
			// The image text goes after the existing content, so it comes before any voice tag
			// that submitWithVoice appends later.
			String content = askInfo.getContent() + imageDesc;
			FaqSubmitService.this.askInfo.setContent(content);
			FaqSubmitService.this.submitWithVoice();
		}
		@Override
		public void onEmpty() {
			// When the images fail to upload, the question is not submitted at all.
			FaqSubmitService.this.sendResultBroadcast("-108","网络异常，上传图片失败");
		}
	};

	/**
	 * 发送广播
	 * @param code  状态码
	 * @param msg  广播内容
	 */
	private void sendResultBroadcast(String code, String msg) {
		Intent intent = new Intent("com.obdera.faq.submit");
		intent.putExtra("code", code);
		intent.putExtra("msg", msg);
		sendBroadcast(intent);
	}
}
