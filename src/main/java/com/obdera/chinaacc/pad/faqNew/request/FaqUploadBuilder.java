/*
 * Builds the URLs and signed parameter maps for posting a question from the answer board, from an
 * exam item or from the player, and for the image-server address. The caller sets the question on
 * the UploadType constant first. buildUploadParams then pulls course, chapter and media details
 * out of it and signs each request with HashUtil over fields concatenated in a fixed order.
 * buildUploadUrl returns the bare address, while buildImageUrl appends the parameters to its
 * query.
 */
package com.obdera.chinaacc.pad.faqNew.request;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.faqNew.media.DomainConfig;
import com.obdera.chinaacc.pad.faqNew.model.FaqAskInfo;
import com.obdera.chinaacc.pad.faqNew.model.ChapterSelection;
import com.obdera.chinaacc.pad.faqNew.model.ExamInfo;
import com.obdera.chinaacc.pad.faqNew.model.Metadata;
import com.obdera.framework.basetype.BaseSettings;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;
import com.obdera.chinaacc.pad.app.config.AppConfig2;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 提问上传url及参数拼接
 * 
 */
public class FaqUploadBuilder extends BaseSettings {

	/**
	 * Appends the signed IMAGE_URL parameters to the analysisapi base; any other type gets only
	 * the base address plus that type's parameters.
	 */
	public String buildImageUrl(RequestType requestType) {
		UploadType uploadType = (UploadType) requestType;
		String baseUrl = properties.getProperty("analysisapi");
		String toUrl = "";
		switch (uploadType) {
		case IMAGE_URL:
			toUrl = properties.getProperty("FAQ_PICTURE_REQUEST_INTERFACE");
			break;
		default:
			toUrl = "";
			break;
		}
		toUrl = baseUrl + toUrl;
		toUrl = StringUtil.appendParams(toUrl, this.buildUploadParams(requestType));
		return toUrl;
	}

	/**
	 * Returns the faqapi base joined with the save path for the upload type, without parameters;
	 * IMAGE_URL matches no case and yields the base alone.
	 */
	public String buildUploadUrl(RequestType requestType) {
		UploadType uploadType = (UploadType) requestType;
		String baseUrl = properties.getProperty("faqapi");
		String toUrl = "";
		switch (uploadType) {
		case UPLOAD_FAQ:
			toUrl = properties.getProperty("FAQ_SAVE_FAQ_INTERFACE");
			break;
		case UPLOAD_FAQ_EXAM:
			toUrl = properties.getProperty("FAQ_SAVE_QUESTION_FAQ_INTERFACE");
			break;
		case UPLOAD_FAQ_VEDIO:
			toUrl = properties.getProperty("FAQ_SAVE_FAQ_LECTURE_INTERFACE");
			break;
		}
		toUrl = baseUrl + toUrl;
		return toUrl;
	}

	/**
	 * Collects the fields for one upload plus a pkey signature. Time and random are computed
	 * afresh on every call, unlike FaqUrlBuilder, which fixes time at construction.
	 */
	public Map<String, String> buildUploadParams(RequestType requestType) {
		UploadType uploadType = (UploadType) requestType;
		Map<String, String> params = new HashMap<String, String>();
		String key = properties.getProperty("PERSONAL_KEY3");
		String time = DateUtil.formatDate(new Date());
		String random = String.valueOf(new Random().nextLong());
		String version = VersionUtil.getVersionName(BaseApplication.getInstance());
		String privateKey = AppConfig2.getInstance().getTokenKey();
		String ltime = AppConfig2.getInstance().getLtime();
		String uid = UserSession.getUid();

		ChapterSelection lesson = null;
		Metadata detail = null;
		ExamInfo mediaInfo = null;
		// The question comes from the shared enum constant, so it holds whatever the last caller
		// assigned; only the IMAGE_URL case works with a null question.
		FaqAskInfo question = uploadType.question;
		if (null != question) {
			mediaInfo = question.getExamInfo();
			lesson = question.getChapterSelection();
			detail = question.getDetail();
		}
		String pkey = "";
		switch (uploadType) {
		case UPLOAD_FAQ:
			// Signature input is plain concatenation with no separators: uid "42", version "3.1"
			// and time T hash "4273.1" + T + key + privateKey, so any reordering changes the pkey.
			pkey = HashUtil.hash(uid + "7" + version + time + key + privateKey);
			params.put("allowVoice", nullToEmpty(question.getIsVoice()));
			params.put("boardID", nullToEmpty(question.getBoardId()));
			params.put("categoryID", nullToEmpty(question.getCategoryId()));
			// Chapter fields are sent only when a chapter was chosen; the exam and player cases
			// instead send an empty chapterNum.
			if (null != lesson) {
				params.put("chapterNum", nullToEmpty(lesson.getChapterId()));
				params.put("pageNum", nullToEmpty(lesson.getPageNumber()));
				params.put("questionNum", nullToEmpty(lesson.getQuestionNumber()));
				params.put("nodeNum", nullToEmpty(lesson.getMeasureNumber()));
			}
			params.put("content", nullToEmpty(question.getContent()));
			params.put("ltime", ltime);
			params.put("majorID", nullToEmpty(question.getCourseId()));
			params.put("platformSource", "7");
			params.put("pkey", pkey);
			params.put("time", time);
			params.put("uid", uid);
			// topicID is added only for askType 0 with a topic set, so other ask types omit the
			// key entirely.
			if (question.getAskType() == 0 && question.getTopicId() != null) {
				params.put("topicID", nullToEmpty(question.getTopicId()));
			}
			params.put("userName", nullToEmpty(question.getUserName()));
			params.put("title", nullToEmpty(question.getTitle()));
			params.put("random", random);
			params.put("version", version);

			break;

		case UPLOAD_FAQ_EXAM:
			// This case needs ExamInfo on the question; QNo and boardID also enter the signature.
			String QNo = mediaInfo.getQuestionId();
			pkey = HashUtil.hash(uid + question.getBoardId() + QNo + "7" + version + time + key + privateKey);
			params.put("QNo", nullToEmpty(QNo));
			params.put("categoryID", nullToEmpty(question.getCategoryId()));
			if (null != lesson) {
				params.put("chapterNum", nullToEmpty(lesson.getChapterId()));
			} else {
				params.put("chapterNum", "");
			}
			params.put("content", nullToEmpty(question.getContent()));
			params.put("isVoice", nullToEmpty(question.getIsVoice()));
			params.put("ltime", ltime);
			params.put("pkey", pkey);
			params.put("platformSource", "7");
			params.put("siteCourseID", nullToEmpty(mediaInfo.getSiteCourseId()));
			params.put("time", time);
			params.put("title", nullToEmpty(question.getTitle()));
			params.put("uid", uid);
			params.put("userName", nullToEmpty(question.getUserName()));
			params.put("version", version);
			params.put("random", random);
			break;

		case UPLOAD_FAQ_VEDIO:
			// The player case needs the question's detail metadata, whose course id and question
			// number go into the signature.
			pkey = HashUtil.hash(uid + detail.getSiteCourseId() + detail.getQuestionNo() + "7" + version + time + key + privateKey);
			params.put("QNo", detail.getQuestionNo());
			// categoryID is not taken from the question here but looked up through DomainConfig
			// for the code "100".
			params.put("categoryID", nullToEmpty("" + DomainConfig.getDomainCode("100")));
			if (null != lesson) {
				params.put("chapterNum", nullToEmpty(lesson.getChapterId()));
			} else {
				params.put("chapterNum", "");
			}
			params.put("content", nullToEmpty(question.getContent()));
			params.put("lecFromStr", nullToEmpty(detail.getLectureFrom()));
			params.put("ltime", ltime);
			params.put("pkey", pkey);
			params.put("platformSource", "7");
			params.put("siteCourseID", nullToEmpty(detail.getSiteCourseId()));
			params.put("time", time);
			params.put("userName", nullToEmpty(question.getUserName()));
			params.put("title", nullToEmpty(question.getTitle()));
			params.put("uid", uid);
			params.put("Jy_url", nullToEmpty(detail.getLectureUrl()));
			params.put("version", version);
			params.put("random", random);

			break;
		case IMAGE_URL:
			// The image request signs only platform, version, time and a fixed literal, with no
			// uid or keys, and sends no uid.
			pkey = HashUtil.hash("7" + version + time + "YOUR_PKEY_SALT");
			params.put("pkey", pkey);
			params.put("platformSource", "7");
			params.put("time", time);
			params.put("version", version);
			break;
		default:
			break;
		}

		return params;
	}

	/**
	 * Maps null and the literal text "null" to an empty string, so neither is sent as a parameter
	 * value.
	 */
	private String nullToEmpty(String text) {
		if (text == null || "null".equals(text)) {
			return "";
		}
		return text;
	}

}
