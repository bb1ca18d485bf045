/*
 * Starts the system camera with the InternalStorageContentProvider URI as the output target and
 * remembers that URI. Later, saveImageToFile turns an image URI into a scaled bitmap saved as a
 * time-named .jpg in the cache, and returns that file's path. takePhoto must run first for
 * getOutputUri to return a value. The calling Activity receives the result under request code 1.
 */
package com.obdera.chinaacc.pad.faqNew.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.obdera.chinaacc.pad.app.ui.cropper.InternalStorageContentProvider;

/**
 * @describe 照相机拍照。
 */
public class PhotoCapture {
	private Context context;
	private Uri outputUri;
	private Bitmap thumbnail;

	public PhotoCapture(Context context) {
		this.context = context;
	}

	/**
	 * The URI is stored before startActivityForResult. If no camera activity can be started, the
	 * exception is only logged and outputUri still holds the URI.
	 */
	public void takePhoto(Activity activity) {
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			Uri uri = InternalStorageContentProvider.CONTENT_URI;
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			this.outputUri = uri;

			activity.startActivityForResult(captureIntent, 1);
		} catch (Exception e) {
			Log.d("faq take photo", "cannot take picture", e);
		}
	}

	public Uri getOutputUri() {
		return this.outputUri;
	}


	/**
	 * If loading throws, thumbnail keeps its previous value (null on first use), and saveBitmap is
	 * still called with it.
	 */
	public String saveImageToFile(Uri imageUri) {
		try {
			thumbnail = BitmapCompressor.loadScaledBitmap(context.getContentResolver(), imageUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String photoName = generateFileName();
		BitmapCompressor.saveBitmap(photoName, thumbnail, context);
		return BitmapCompressor.getCacheFile(photoName, context).getPath();
	}

	/**
	 * Names come from the current milliseconds, so two saves in the same millisecond share one
	 * name.
	 */
	private String generateFileName() {
		return System.currentTimeMillis() + ".jpg";
	}
}
