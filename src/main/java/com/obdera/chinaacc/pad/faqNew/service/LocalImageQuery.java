/*
 * Lists each image in the device's external MediaStore as an ImageItem holding its path, id and
 * modification time. The list is returned sorted by file path in descending string order.
 */
package com.obdera.chinaacc.pad.faqNew.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;

import com.obdera.chinaacc.pad.faqNew.model.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 从系统数据库中查出已有的图片
 * 
 */
public class LocalImageQuery {
	
	/**
	 * The loop reads columns by position, so this order matters: index 1 is DATA (the file path),
	 * 3 is _ID and 6 is DATE_MODIFIED.
	 */
	private static final String[] imageColumns = { ImageColumns.DISPLAY_NAME,
			ImageColumns.DATA, ImageColumns.LONGITUDE, ImageColumns._ID,
			ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME,
			ImageColumns.DATE_MODIFIED };

	/**
	 * 获取所有的图片文件
	 * @param context
	 * @return
	 */
	public static ArrayList<ImageItem> queryLocalImages(Context context) {
		ArrayList<ImageItem> images = new ArrayList<ImageItem>();
		Cursor imagesCur = Images.Media.query(context.getContentResolver(),
				Images.Media.EXTERNAL_CONTENT_URI, imageColumns);
		while (imagesCur.moveToNext()) {
			ImageItem imageItem = new ImageItem();
			String path = imagesCur.getString(1);
			String fileID = imagesCur.getString(3);
			// DATE_MODIFIED is read with getInt, widened to long and then cast back to int before
			// it is stored.
			long fileLastModified = imagesCur.getInt(6);
			imageItem.setDateModified(Integer.valueOf((int) fileLastModified));
			imageItem.setImageId(fileID);
			imageItem.setImagePath(path);
			images.add(imageItem);
		}
		if (imagesCur != null) {
			imagesCur.close();
		}
		// Comparing o2 to o1 gives reverse lexical order of the full paths, for example "/b/2.jpg"
		// before "/a/9.jpg"; the order does not depend on date.
		Collections.sort(images, new Comparator<ImageItem>() {
			@Override
			public int compare(ImageItem o1, ImageItem o2) {
				return o2.getImagePath().compareTo(o1.getImagePath());
			}
		});
		return images;
	}
}
