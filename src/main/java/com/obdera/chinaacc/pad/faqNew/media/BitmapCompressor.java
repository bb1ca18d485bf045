/*
 * Loads an image from a content Uri at reduced size, then re-encodes it as JPEG until it fits the
 * size limit; it can also write a bitmap to a cache file named from a URL. loadScaledBitmap reads
 * the Uri twice, once for dimensions and once for pixels, and passes the decoded bitmap through
 * compressToLimit. getCacheFile supplies the path that saveBitmap writes to.
 */
package com.obdera.chinaacc.pad.faqNew.media;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapCompressor {

	@SuppressWarnings("deprecation")
	public static Bitmap loadScaledBitmap(ContentResolver resolver, Uri uri)
			throws Exception {
		InputStream is = resolver.openInputStream(uri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight and allocates no pixels. It consumes the
		// stream, so a second stream is opened for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		is.close();

		options.inSampleSize = 1;
		int w = options.outWidth;
		int h = options.outHeight;
		// Sample size is the integer ratio of the long side to 480 (landscape) or 800 (portrait).
		// A 1920x1080 image gives 4 and decodes at 480x270, and a 1080x1920 image gives 2. Square
		// images take neither branch and stay at 1.
		if (w > h && w > 480) {
			options.inSampleSize = (int) (options.outWidth / 480f);

		} else if (w < h && h > 800) {
			options.inSampleSize = (int) (options.outHeight / 800f);
		}
		options.inSampleSize = options.inSampleSize > 0 ? options.inSampleSize
				: 1;

		options.inJustDecodeBounds = false;
		is = resolver.openInputStream(uri);
		Bitmap scaled = BitmapFactory.decodeStream(is, null, options);
		is.close();
		return compressToLimit(scaled);
	}

	// Re-encodes as JPEG, lowering the quality in steps of 10 until the data is at most 1 MB.
	public static Bitmap compressToLimit(Bitmap bitmap) {
		Bitmap res = null;
		int quality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		// The check counts whole kilobytes, so 1049600 bytes gives 1025 and loops, while 1048576
		// bytes gives 1024 and stops.
		while ((baos.toByteArray().length) / 1024 > 1024) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -= 10;
		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		res = BitmapFactory.decodeStream(isBm, null, null);
		return res;
	}

	public static void saveBitmap(String url, Bitmap bitmap, Context context) {
		if (bitmap != null) {
			try {
				File file = getCacheFile(url, context);
				FileOutputStream stream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public static File getCacheFile(String url, Context context) {
		// A null or empty URL falls back to a fixed name. The MD5-based name means the same URL
		// always maps to the same file in the image loader's cache directory.
		String imageUri = TextUtils.isEmpty(url) ? "default.jpg" : url;

		File dir = StorageUtils.getCacheDirectory(context);
		String fileName = new Md5FileNameGenerator().generate(imageUri);

		return new File(dir, fileName);
	}

}
