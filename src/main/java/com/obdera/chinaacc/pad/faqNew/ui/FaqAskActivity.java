package com.obdera.chinaacc.pad.faqNew.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.faqNew.adapter.LocalImageAdapter;
import com.obdera.chinaacc.pad.faqNew.callback.ResponseCallback;
import com.obdera.chinaacc.pad.faqNew.media.PhotoCapture;
import com.obdera.chinaacc.pad.faqNew.media.VoiceRecordPanel;
import com.obdera.chinaacc.pad.faqNew.model.Caption;
import com.obdera.chinaacc.pad.faqNew.model.Faq;
import com.obdera.chinaacc.pad.faqNew.model.FaqAskInfo;
import com.obdera.chinaacc.pad.faqNew.request.FaqRequestType;
import com.obdera.chinaacc.pad.faqNew.request.FaqUrlBuilder;
import com.obdera.chinaacc.pad.faqNew.request2.AnswerHourRequest;
import com.obdera.chinaacc.pad.faqNew.request2.VoiceCheckRequest;
import com.obdera.chinaacc.pad.faqNew.service.FaqAskCloseReciver;
import com.obdera.chinaacc.pad.faqNew.service.FaqQuestionDao;
import com.obdera.chinaacc.pad.faqNew.service.FaqSubmitService;
import com.obdera.chinaacc.pad.faqNew.view.ImageSelectPopup;
import com.obdera.chinaacc.pad.faqNew.view.LoadingPopup;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 答疑提问页面：文字、图片（拍照或相册）和语音，提交给FaqSubmitService；无网络或提交失败时存为草稿
 */
public class FaqAskActivity extends BaseFaqActivity implements View.OnClickListener {

	/** 最多可附的图片数 */
	private static final int MAX_IMAGES = 3;

	private FaqAskInfo askInfo;
	private EditText contentEdit;
	private TextView hourView;
	private RecyclerView imageList;
	private Button cameraButton;
	private Button galleryButton;
	private Button voiceButton;
	private RelativeLayout voiceResult;
	private ImageView voiceIcon;
	private TextView voiceStatus;
	private TextView voiceDelete;

	private List<String> imagePaths = new ArrayList<String>();
	private LocalImageAdapter imageAdapter;
	private PhotoCapture photoCapture;
	private VoiceRecordPanel voicePanel;
	private boolean recording = false;
	private String isVoice = "0";
	private LoadingPopup loadingPopup;
	private FaqAskCloseReciver closeReceiver;
	private SubmitResultReceiver resultReceiver;

	@Override
	protected void initLayout() {
		setContentLayout(R.layout.faq_ask_activity);
	}

	@Override
	protected void initData() {
		askInfo = (FaqAskInfo) getIntent().getSerializableExtra("askinfo");
		photoCapture = new PhotoCapture(this);
		voicePanel = new VoiceRecordPanel(this);
	}

	@Override
	protected void initView() {
		setTitleText(askInfo.getTitle());
		getRightView().setText("提交");
		contentEdit = (EditText) findViewById(R.id.faq_ask_content);
		hourView = (TextView) findViewById(R.id.faq_ask_hour);
		imageList = (RecyclerView) findViewById(R.id.faq_ask_images);
		cameraButton = (Button) findViewById(R.id.faq_ask_camera);
		galleryButton = (Button) findViewById(R.id.faq_ask_gallery);
		voiceButton = (Button) findViewById(R.id.faq_ask_voice);
		voiceResult = (RelativeLayout) findViewById(R.id.faq_ask_voice_result);
		voiceIcon = (ImageView) findViewById(R.id.faq_ask_voice_icon);
		voiceStatus = (TextView) findViewById(R.id.faq_ask_voice_status);
		voiceDelete = (TextView) findViewById(R.id.faq_ask_voice_delete);
		voicePanel.setViews(voiceIcon, voiceStatus, voiceResult);

		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		imageList.setLayoutManager(manager);
		imageAdapter = new LocalImageAdapter(imagePaths, this, new LocalImageAdapter.OnDeleteListener() {
			@Override
			public void onDelete(int position) {
				imagePaths.remove(position);
				imageAdapter.notifyDataSetChanged();
			}
		});
		imageList.setAdapter(imageAdapter);
	}

	@Override
	protected void initListener() {
		getRightView().setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		voiceIcon.setOnClickListener(this);
		voiceDelete.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		if (!NetworkUtil.isConnected(this)) {
			return;
		}
		FaqUrlBuilder builder = new FaqUrlBuilder();
		// 答疑板是否支持语音
		FaqRequestType voiceType = FaqRequestType.FAQ_ISVOICE;
		voiceType.putParam("boardID", askInfo.getBoardId());
		VoiceCheckRequest voiceRequest = new VoiceCheckRequest(builder.buildSaveUrl(voiceType), builder.buildParams(voiceType));
		voiceRequest.setCallback(new ResponseCallback<Boolean>() {
			@Override
			public void onLoaded(Boolean data) {
				voiceButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onEmpty() {
				voiceButton.setVisibility(View.GONE);
			}
		});
		voiceRequest.send();
		// 答疑回复时间
		FaqRequestType hourType = FaqRequestType.FAQ_ANSWER_TIME;
		hourType.putParam("boardID", askInfo.getBoardId());
		AnswerHourRequest hourRequest = new AnswerHourRequest(builder.buildSaveUrl(hourType), builder.buildParams(hourType));
		hourRequest.setCallback(new ResponseCallback<Caption>() {
			@Override
			public void onLoaded(Caption data) {
				hourView.setText(data.getClassType() + "：老师会在" + data.getAnswerTime() + "答复您");
				hourView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onEmpty() {
			}
		});
		hourRequest.send();
	}

	@Override
	public void onClick(View v) {
		if (v == getRightView()) {
			submit();
		} else if (v == cameraButton) {
			if (imagePaths.size() >= MAX_IMAGES) {
				ToastUtil.showToast(this, "不能选择更多图片！");
			} else {
				photoCapture.takePhoto(this);
			}
		} else if (v == galleryButton) {
			if (imagePaths.size() >= MAX_IMAGES) {
				ToastUtil.showToast(this, "不能选择更多图片！");
				return;
			}
			ImageSelectPopup popup = new ImageSelectPopup(this, new ImageSelectPopup.OnImagesSelectedListener() {
				@Override
				public void onImagesSelected(List<String> paths) {
					imagePaths.addAll(paths);
					imageAdapter.notifyDataSetChanged();
				}
			}, MAX_IMAGES - imagePaths.size());
			popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		} else if (v == voiceButton) {
			if (recording) {
				recording = false;
				voiceButton.setText(R.string.faq_voice_start);
				voicePanel.stopRecording();
			} else if (!voicePanel.recorded) {
				recording = true;
				voiceButton.setText(R.string.faq_voice_stop);
				voicePanel.startRecording();
			}
		} else if (v == voiceIcon) {
			voicePanel.togglePlayback();
		} else if (v == voiceDelete) {
			voicePanel.releasePlayer();
			voicePanel.deleteRecording();
			voicePanel.recorded = false;
			voiceResult.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照返回，照片在PhotoCapture给出的地址
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String path = photoCapture.saveImageToFile(photoCapture.getOutputUri());
			imagePaths.add(path);
			imageAdapter.notifyDataSetChanged();
		}
	}

	/** 提交提问，内容为空时不提交 */
	private void submit() {
		String content = contentEdit.getText().toString().trim();
		if (!StringUtil.isNotEmpty(content)) {
			ToastUtil.showToast(this, "请输入提问内容");
			return;
		}
		askInfo.setContent(content);
		askInfo.setUserName(UserSession.getUserName());
		askInfo.setImagePaths(new ArrayList<String>(imagePaths));
		if (voicePanel.recorded) {
			isVoice = "1";
			askInfo.setVoicePath(voicePanel.getAudioPath());
		}
		askInfo.setIsVoice(isVoice);
		if (!NetworkUtil.isConnected(this)) {
			saveDraft();
			ToastUtil.showToast(this, "网络不可用，已保存为草稿");
			finish();
			return;
		}
		// 提交结果广播：失败时存为草稿；所有提问页面随后关闭
		resultReceiver = new SubmitResultReceiver();
		registerReceiver(resultReceiver, new IntentFilter("com.obdera.faq.submit"));
		closeReceiver = new FaqAskCloseReciver(this);
		registerReceiver(closeReceiver, new IntentFilter("com.obdera.faq.submit"));
		loadingPopup = new LoadingPopup(this, "正在提交");
		loadingPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		Intent intent = new Intent(this, FaqSubmitService.class);
		intent.putExtra("askInfo", askInfo);
		startService(intent);
	}

	/** 存为草稿，答疑板上草稿排在最前 */
	private void saveDraft() {
		Faq draft = new Faq();
		draft.setFaqID(-(int) (System.currentTimeMillis() / 1000 % 1000000000));
		draft.setBoardID(Integer.parseInt(askInfo.getBoardId()));
		draft.setCategoryID(Integer.parseInt(askInfo.getCategoryId()));
		draft.setFaqTitle(askInfo.getTitle());
		draft.setFaqContent(askInfo.getContent());
		draft.setAmrPath(askInfo.getVoicePath());
		draft.setImagePaths(askInfo.getImagePaths());
		draft.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		draft.setSubmitStatus(0);
		FaqQuestionDao.saveQuestion(draft, UserSession.getUid());
	}

	@Override
	protected void onDestroy() {
		if (loadingPopup != null && loadingPopup.isShowing()) {
			loadingPopup.dismiss();
		}
		if (resultReceiver != null) {
			unregisterReceiver(resultReceiver);
		}
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}
		if (recording) {
			recording = false;
			voicePanel.stopRecording();
		}
		voicePanel.releasePlayer();
		super.onDestroy();
	}

	private class SubmitResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String code = intent.getStringExtra("code");
			String msg = intent.getStringExtra("msg");
			if ("1".equals(code)) {
				ToastUtil.showToast(FaqAskActivity.this, "提问成功，专业老师会在" + msg + "小时内答复您");
			} else {
				saveDraft();
				ToastUtil.showToast(FaqAskActivity.this, msg);
			}
		}
	}
}
