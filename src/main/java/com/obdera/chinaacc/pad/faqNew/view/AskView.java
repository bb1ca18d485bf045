/*
 * Shows one question in a FAQ thread: its date, its HTML body, an essence or "mine" badge, a
 * sideways strip of images and an optional voice clip. The constructor inflates the layout and
 * caches its child views. Callers then pass the same raw content string to setAskContent,
 * setAskImage and setAskVoice, and each picks out its own part. The voice state is shared between
 * two methods: a tap on the voice row sets voicePlaying and starts the player, and animateVoice
 * later stops the player only once that flag is set.
 */
package com.obdera.chinaacc.pad.faqNew.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.faqNew.adapter.ImageAdapter;
import com.obdera.chinaacc.pad.faqNew.media.ContentFormatter;
import com.obdera.chinaacc.pad.faqNew.media.HtmlContentView;
import com.obdera.chinaacc.pad.faqNew.media.ImageListParser;
import com.obdera.chinaacc.pad.faqNew.media.VoicePlayer;

import java.util.ArrayList;

public class AskView extends RelativeLayout {
	private TextView questionTimesView;
	private LinearLayout questionTitleLayout;
	private TextView essenceView;
	private RecyclerView imageRecycler;
	private LinearLayout voiceLayout;
	private ImageView voicePlayButton;
	private TextView voiceTimeView;
	private LinearLayout draftLayout;
	private TextView resendView;
	private TextView deleteView;
	/**
	 * Set to true on the first tap of the voice row and not set back to false anywhere in this
	 * class, so after one tap every animateVoice call stops the player.
	 */
	private boolean voicePlaying = false;
	private VoicePlayer voicePlayer = new VoicePlayer();
	private Context context;
	
	public AskView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView() {
		View askView = View.inflate(context, R.layout.faq_main_ask_item, null);
		questionTimesView = (TextView) askView.findViewById(R.id.faq_mian_child_question_times);
		questionTitleLayout = (LinearLayout) askView.findViewById(R.id.faq_mian_child_question_title);
		essenceView = (TextView) askView.findViewById(R.id.faq_mian_child_essence);
		imageRecycler = (RecyclerView) askView.findViewById(R.id.faq_ask_image_liner);
		// A horizontal LinearLayoutManager makes the image RecyclerView scroll sideways instead of
		// stacking the images.
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		imageRecycler.setLayoutManager(manager);
		voiceLayout = (LinearLayout) askView.findViewById(R.id.faq_mian_ask_voice_liner);
		voicePlayButton = (ImageView) askView.findViewById(R.id.faq_mian_ask_voice_palyer);
		voiceTimeView = (TextView) askView.findViewById(R.id.faq_mian_ask_voice_time);
		draftLayout = (LinearLayout) askView.findViewById(R.id.faq_mian_draft_liner);
		resendView = (TextView) askView.findViewById(R.id.faq_mian_draft_resend);
		deleteView = (TextView) askView.findViewById(R.id.faq_mian_draft_delete);
		addView(askView);
	}
	
	public void setAskDate(String date) {
		questionTimesView.setText(date);
	}
	
	public void setAskContent(String content) {
		// ContentFormatter takes the text part out of the raw content before HtmlContentView
		// renders it into the title layout.
		String html = ContentFormatter.getTextContent(content);
		HtmlContentView contentView = new HtmlContentView(context);
		contentView.showContent(html, questionTitleLayout);
	}
	
	public void setEssence(boolean essence) {
		if (essence) {
			essenceView.setVisibility(View.VISIBLE);
		} else {
			essenceView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Acts only when myown is true; a false value leaves the badge as setEssence left it. The
	 * essence view is reused for this: its text is cleared so only the dayi_wo background shows.
	 */
	public void setMyown(boolean myown) {
		if (myown) {
			essenceView.setVisibility(View.VISIBLE);
			essenceView.setText("");
			essenceView.setBackgroundResource(R.drawable.dayi_wo);
		}
	}
	
	public void setAskImage(String content){
		// Only content that contains an "<img" tag gets an image strip; any other content leaves
		// the recycler's visibility unchanged.
		if (content.contains("<img")) {
			ImageListParser imageListParser = new ImageListParser(content);
			if (!TextUtils.isEmpty(content)) {
				ArrayList images = (ArrayList) imageListParser.parseImageUrls(content);
				// The recycler is made visible only when at least one URL was parsed, but the
				// adapter is set either way.
				if (images.size() > 0) {
					imageRecycler.setVisibility(View.VISIBLE);
				}
				ImageAdapter imageAdapter = new ImageAdapter(images, context, content);
				imageRecycler.setAdapter(imageAdapter);
			}
		}
	}
	
	public void setAskVoice(final String content) {
		// Only content holding a <cdel_voice> tag is handled. If VoicePlayer finds no URL in it,
		// the voice row is hidden; otherwise the row is shown and made clickable.
		if (content.contains("<cdel_voice>")) {
			String url = voicePlayer.parseVoiceUrl(content);
			if (TextUtils.isEmpty(url)) {
				voiceLayout.setVisibility(View.GONE);
			} else {
				voiceLayout.setVisibility(View.VISIBLE);
				voiceLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The flag is set before play starts, so that animateVoice knows there is
						// playback to stop.
						voicePlaying = true;
						// The player animates voicePlayButton with recording_animation_new and is
						// given voiceTimeView to show the clip time.
						voicePlayer.play(voicePlayButton, voiceTimeView, R.drawable.recording_animation_new);
					}
				});
			}
		}
	}
	
	/**
	 * Does nothing until the voice row has been tapped at least once.
	 */
	public void animateVoice() {
		if (voicePlaying) {
			voicePlayer.stop(voicePlayButton);
		}
	}
}
