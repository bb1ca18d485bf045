/*
 * Extracts image URLs from HTML content and shows images with the Universal Image Loader.
 * parseImageUrls finds each img tag and pulls the src value out of it. display accepts only URLs
 * with known image extensions and loads them with memory and disk caching, plus a fade-in on first
 * load.
 */
package com.obdera.chinaacc.pad.faqNew.media;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageListParser {

	public ImageListParser(String content) {
	}

	public List<String> parseImageUrls(String content) {
		List<String> list = new ArrayList<String>();
		String result = "";
		// The outer pattern matches a tag from <img to a closing >, case-insensitively. The inner
		// pattern then takes the src value up to a quote, > or whitespace, so both src="a.jpg" and
		// src=a.jpg yield a.jpg.
		String regex = "(<img.*src\\s*=\\s*(.*?)[^>]*?>)";
		int flags = Pattern.CASE_INSENSITIVE;
		Matcher matcher = Pattern.compile(regex, flags).matcher(content);
		while (matcher.find()) {
			result += "," + matcher.group();
			regex = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
			Pattern p_src = Pattern.compile(regex);
			Matcher m = p_src.matcher(matcher.group());
			while (m.find()) {
				list.add(m.group(1));
			}
		}
		return list;
	}

	public void display(final ImageView iv, String url) {
		// The literal "(null)" and any URL not ending in .jpg, .png or .gif are skipped, leaving
		// the view unchanged.
		if (!url.equals("(null)") && isImageUrl(url)) {
			try {
				ImageLoader.getInstance().displayImage(
						url,
						iv,
						new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
								.imageScaleType(ImageScaleType.EXACTLY)
								.resetViewBeforeLoading().build(),
						new FadeInLoadingListener());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Fades an image in the first time its URL is shown.
	public class FadeInLoadingListener extends SimpleImageLoadingListener {

		public final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * The suffix check is case-sensitive, so "a.JPG" returns false, as does a URL with a query
	 * string after the extension.
	 */
	public static boolean isImageUrl(String url) {
		return url.endsWith(".jpg") || url.endsWith(".png")
				|| url.endsWith(".gif");
	}
}
