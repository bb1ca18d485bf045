/*
 * Decodes images from file paths and content URIs into bitmaps that fit a configurable box, scales
 * existing bitmaps to that box, and writes bitmaps as JPEG files in the image loader's cache
 * directory. One shared instance holds maxWidth and maxHeight, so setSize changes the result of
 * every later decodeFile, decodeUri, scaleBitmap and compressAndSave call from any caller. Each
 * decode first reads only the image bounds. It then fits a target size with calcTargetSize, picks
 * a power-of-two sample size with calcSampleSize and decodes, scaling down only if the sampled
 * bitmap still exceeds the target. Avatar helpers save a file named by user id and record a
 * per-user upload flag in shared preferences.
 */
package com.obdera.chinaacc.pad.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码、缩放及缓存工具。
 */

public final class PhotoUploadService {
	public static String TAG = "BitmapManager";

	private static final PhotoUploadService INSTANCE = new PhotoUploadService();

	/**
	 * Box in pixels. Both 0 means a full-size decode in RGB_565. A single 0 lets calcTargetSize
	 * derive that side from the other side and the image's aspect ratio.
	 */
	private int maxWidth = 100;
	private int maxHeight = 100;

	private PhotoUploadService() {

	}

	/**
	 * Since only INSTANCE exists, the new box applies to every later decode or scale made by any
	 * caller.
	 */
	public void setSize(int w, int h) {
		maxWidth = w;
		maxHeight = h;
	}

	public static synchronized PhotoUploadService getInstance() {
		return INSTANCE;
	}

	/**
	 * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. Other tag values, such as the
	 * mirrored orientations, and any read failure all give 0.
	 */
	public static int getExifRotation(String filepath) {
		int rotation = 0;
		try {
			ExifInterface exif = new ExifInterface(filepath);
			switch (exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_NORMAL:
				rotation = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotation;
	}

	/**
	 * 按所需大小从文件加载图片，并考虑EXIF旋转
	 */
	public Bitmap decodeFile(String filePath) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bmp = null;

		// Both sides 0: a full-resolution decode at 2 bytes per pixel, with no EXIF read and no
		// scaling.
		if (maxWidth == 0 && maxHeight == 0) {
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bmp = BitmapFactory.decodeStream(
					new FileInputStream(new File(filePath)), null, options);
		} else {
			int rotate = getExifRotation(filePath);
			// 只读取图片尺寸
			options.inJustDecodeBounds = true;
			// This pass returns no bitmap and only fills outWidth and outHeight, so the file is
			// opened again for the real decode.
			BitmapFactory.decodeStream(new FileInputStream(new File(filePath)),
					null, options);

			int w = 0;
			int h = 0;
			// For 90 or 270 the stored sides are swapped, so the box is fitted to the upright
			// image. For example, a 4000x3000 photo tagged 90 is treated as 3000 wide and 4000
			// high.
			if (rotate == 0 || rotate % 180 == 0) {
				w = options.outWidth;
				h = options.outHeight;
			} else {// rotation is 90 or 270
				w = options.outHeight;
				h = options.outWidth;
			}
			// 计算缩放后的宽高
			int targetWidth = calcTargetSize(maxWidth, maxHeight, w, h);
			// Example with a 100x100 box and an upright 4000x3000 image: the width call gives 100,
			// since 100*0.75=75 fits within 100. The height call has ratio 4000/3000≈1.33, and
			// 100*1.33=133 exceeds 100, so it gives 100/1.33=75, for a target of 100x75.
			int targetHeight = calcTargetSize(maxHeight, maxWidth, h, w);

			// 计算采样率
			options.inJustDecodeBounds = false;
			// In that example rw and rh are both 40, so the sample size is 32 and the decode gives
			// roughly 125x94, which the step below then scales down to 100x75.
			options.inSampleSize = calcSampleSize(w, h, targetWidth,
					targetHeight);

			Bitmap original = BitmapFactory.decodeStream(new FileInputStream(
					new File(filePath)), null, options);

			// 采样后的图片不一定符合目标大小，超出时再缩放
			if (rotate == 0 || rotate % 180 == 0) {
				if (original != null
						&& (original.getHeight() > targetHeight || original
								.getWidth() > targetWidth)) {
					bmp = Bitmap.createScaledBitmap(original, targetWidth,
							targetHeight, true);
					// createScaledBitmap returned a new bitmap here because the sides differ, and
					// only bmp is returned, so the sampled copy is freed.
					original.recycle();
				} else {
					bmp = original;
				}
			} else {
				// 旋转90或270度时宽高互换
				if (original != null
						&& (original.getHeight() > targetWidth || original
								.getWidth() > targetHeight)) {
					// The targets were computed for the upright image, but the decoded pixels keep
					// their stored orientation, so width and height are passed swapped.
					bmp = Bitmap.createScaledBitmap(original, targetHeight,
							targetWidth, true);
					original.recycle();
				} else {
					bmp = original;
				}
			}
		}
		return bmp;
	}

	/**
	 * 按最大宽高缩放图片
	 * @param bmp
	 * @param context
	 * @return
	 * @throws FileNotFoundException
	 */
	public Bitmap scaleBitmap(Bitmap bmp, Context context)
			throws FileNotFoundException {

		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bmp_out = bmp;

		// With both sides 0 the input is returned unchanged.
		if (maxWidth == 0 && maxHeight == 0) {
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		} else {
			options.inJustDecodeBounds = true;
			int w = bmp != null ? bmp.getWidth() : options.outWidth;
			int h = bmp != null ? bmp.getHeight() : options.outHeight;

			// 计算缩放后的宽高
			int targetWidth = calcTargetSize(maxWidth, maxHeight, w, h);
			int targetHeight = calcTargetSize(maxHeight, maxWidth, h, w);

			// 计算采样率
			options.inJustDecodeBounds = false;
			options.inSampleSize = calcSampleSize(w, h, targetWidth,
					targetHeight);
			// 超出目标大小时缩放
			if (bmp != null
					&& (bmp.getWidth() > targetWidth || bmp.getHeight() > targetHeight)) {
				// The input is recycled once a scaled copy is made, so the caller must stop using
				// the bitmap it passed in whenever the result differs from it.
				bmp_out = Bitmap.createScaledBitmap(bmp, targetWidth,
						targetHeight, true);
				bmp.recycle();
			} else {
				bmp_out = bmp;
			}
		}
		return bmp_out;
	}

	/**
	 * 跟decodeFile一样，只是这个是从content如拍照或相册返回的url
	 * @param data
	 * @param context
	 * @return
	 * @throws FileNotFoundException
	 */
	public Bitmap decodeUri(Uri data, Context context)
			throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bmp = null;
		if (maxWidth == 0 && maxHeight == 0) {
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bmp = BitmapFactory.decodeStream(context.getContentResolver()
					.openInputStream(data), null, options);
		} else {
			// 只读取图片尺寸
			options.inJustDecodeBounds = true;
			// No EXIF rotation is read here, so sides are fitted as stored. The content stream is
			// opened twice: once for bounds, once to decode.
			Bitmap bmptemp = BitmapFactory.decodeStream(context
					.getContentResolver().openInputStream(data), null, options);
			int w = options.outWidth;
			int h = options.outHeight;
			// 计算缩放后的宽高
			int targetWidth = calcTargetSize(maxWidth, maxHeight, w, h);
			int targetHeight = calcTargetSize(maxHeight, maxWidth, h, w);

			// 计算采样率
			options.inJustDecodeBounds = false;
			options.inSampleSize = calcSampleSize(w, h, targetWidth,
					targetHeight);
			bmptemp = BitmapFactory.decodeStream(context.getContentResolver()
					.openInputStream(data), null, options);
			// 采样后的图片不一定符合目标大小，超出时再缩放
			if (bmptemp != null
					&& (bmptemp.getWidth() > targetWidth || bmptemp.getHeight() > targetHeight)) {
				bmp = Bitmap.createScaledBitmap(bmptemp, targetWidth,
						targetHeight, true);
				bmptemp.recycle();
			} else {
				bmp = bmptemp;
			}
		}
		return bmp;
	}

	/**
	 * 计算最适合的 inSampleSize
	 */
	public static int calcSampleSize(int origW, int origH, int targetW,
			int targetH) {
		// Picks the largest power of two not above the smaller shrink ratio, so neither side drops
		// below its target. Ratios under 2, including upscaling, give 1. For example, 4000x3000 to
		// 100x75 gives ratios 40 and 40, so the result is 32.
		float sizeDivisionRatio = (float) 1.0;
		// 采样率取2的幂次（1，2，4，8...）
		double rw = (double) origW / targetW;
		double rh = (double) origH / targetH;
		double ratio = Math.min(rw, rh);
		while (sizeDivisionRatio * 2 <= ratio) {
			sizeDivisionRatio *= 2;
		}
		return (int) (sizeDivisionRatio);
	}

	/**
	 * 计算目标边长，按原始宽高比例适应最大宽高。
	 * 
	 * @param maxL
	 *            : 指定的最大边长
	 * @param maxR
	 *            : 指定的另一最大边长
	 * @param l
	 *            : 原始边长，单位都是px
	 * @param r
	 *            : 原始边长，单位都是px
	 * @return 目标边长
	 */
	public static int calcTargetSize(int maxL, int maxR, int l, int r) {
		int targetSize = maxL;
		// Fits side l inside maxL x maxR, keeping the l:r aspect. Both limits 0 keep l. With maxL
		// 0 the side is derived as maxR/r*l. With maxR 0, maxL is returned as is.
		if (maxL == 0 && maxR == 0) {
			targetSize = l;
		} else if (maxL == 0) {
			targetSize = (int) (maxR / (double) r * l);
		} else if (maxR != 0) {
			// The result is maxL, unless the other side would then exceed maxR; in that case the
			// result is maxR/ratio, so the other side is limited instead.
			double ratio = r / (double) l;
			double temp = maxL * ratio;
			if (temp > maxR) {
				targetSize = (int) (maxR / ratio);
			}
		}
		return targetSize;
	}

	/**
	 * 保存图片到缓存文件
	 * 
	 * @param url
	 * @param bmp
	 * @param context
	 */
	public void saveBitmap(String url, Bitmap bmp, Context context) {
		// A null bitmap is ignored. Otherwise the JPEG is written at quality 100, replacing any
		// earlier file for the same url.
		if (bmp != null) {
			try {
				File f = getCacheFile(url, context);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100,
						new FileOutputStream(f));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 获取缓存文件
	 */
	public File getCacheFile(String url, Context context) {
		// An empty or null url falls back to a fixed key. deleteCache builds the name the same
		// way, so both methods address the same file.
		url = TextUtils.isEmpty(url) ? "default.jpg" : url;
		File f = new File(StorageUtils.getCacheDirectory(context),
				new Md5FileNameGenerator().generate(url));
		return f;

	}

	public void deleteCache(String url, Context context) {
		url = TextUtils.isEmpty(url) ? "default.jpg" : url;
		File f = new File(StorageUtils.getCacheDirectory(context),
				new Md5FileNameGenerator().generate(url));
		if (f != null && f.exists()) {
			f.delete();
		}
	}

	/**
	 * 按最大宽高缩小图片并存到缓存目录的 avatar.jpg，返回缩小后的图片
	 */
	public Bitmap compressAndSave(Bitmap bmp, Context context) throws FileNotFoundException {
		Bitmap out = bmp;
		// Scales only when both limits are positive and one side exceeds its limit. The smaller
		// factor keeps the aspect ratio and fits both sides: 400x200 into 100x100 uses 0.25 and
		// gives 100x50. Math.max(1, …) keeps a very thin image at least 1 pixel on each side. The
		// input is not recycled.
		if (maxWidth > 0 && maxHeight > 0 && (bmp.getWidth() > maxWidth || bmp.getHeight() > maxHeight)) {
			float scale = Math.min((float) maxWidth / bmp.getWidth(), (float) maxHeight / bmp.getHeight());
			out = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
					Math.max(1, (int) (bmp.getHeight() * scale)), true);
		}
		// The file name is fixed, so each call replaces the previous avatar.jpg.
		out.compress(Bitmap.CompressFormat.JPEG, 100,
				new FileOutputStream(new File(StorageUtils.getCacheDirectory(context), "avatar.jpg")));
		return out;
	}

	/**
	 * 用户要上传的头像文件
	 */
	public File getUploadUrl(String uid, Context context) {
		// The uid is used unchanged in the name, so uploadAvatar and this method address the same
		// file for one uid.
		return new File(StorageUtils.getCacheDirectory(context), "avatar_" + uid + ".jpg");
	}

	/**
	 * 把用户的头像存为要上传的文件
	 */
	public void uploadAvatar(String uid, Bitmap bmp, Context context) throws FileNotFoundException {
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(getUploadUrl(uid, context)));
	}

	/**
	 * 记录用户已上传头像
	 */
	public void saveUploadFlag(String uid, Context context) {
		// The key includes the uid, so the flag is kept per user. commit writes the preference
		// synchronously.
		context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
				.putBoolean("avatar_uploaded_" + uid, true).commit();
	}
}
