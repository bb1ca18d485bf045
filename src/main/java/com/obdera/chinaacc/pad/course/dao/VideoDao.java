/*
 * Reads and writes the local SQLite tables behind course videos through the shared DatabaseUtil
 * instance. Video rows live in cware_innerlistvideo and sections in video_part, with the download,
 * History and cware_user_favorite tables joined onto them. Stored media URLs are encrypted, so
 * each reader that builds CourseVideo or CourseVideoProgress objects decrypts them with the key
 * passed in. The list builders first fetch sections with queryParts and then fill each section
 * with its videos, giving flat lists where a String section name is followed by that section's
 * video objects. indexOfVideo and indexOfVideoId search such mixed lists and skip the non-video
 * items. Many methods catch exceptions and print them instead of throwing.
 */
package com.obdera.chinaacc.pad.course.dao;

import com.obdera.framework.database.DatabaseUtil;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.course.model.CourseBrief;
import com.obdera.chinaacc.pad.course.model.CourseSection;
import com.obdera.chinaacc.pad.course.model.CourseVideo;
import com.obdera.chinaacc.pad.course.model.CourseVideoProgress;
import com.obdera.framework.crypto.CryptUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the class has no fields, so callers use it directly and any shared
 * state lives only in the database.
 */
public class VideoDao {
	/**
	 * Increments a deleted counter on every row of the given course instead of removing the rows.
	 * queryPartVideos hides a row once the counter reaches 3, so a row stays listed through its
	 * first two marks. The column is created first if it is absent, and any SQL error is printed
	 * and swallowed. A row whose deleted value is NULL, such as one that existed before the column
	 * was added, stays NULL under deleted+1 and keeps passing that filter.
	 */
	public static void markVideoDeleted(String innerCwareId) {
		ensureDeletedColumn();
		try {
			String[] args = { innerCwareId };
			DatabaseUtil.getInstance().execSqlWithArgs(
					"update CWARE_INNERLISTVIDEO set deleted = deleted+1 where InnerCwareID = ?",
					(Object[]) args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the deleted column on demand. It reads the CREATE statement stored in sqlite_master for
	 * the video table under three spellings of its name, and runs ALTER TABLE only if that text
	 * lacks the word deleted. Only the first returned row is checked, and the test is a substring
	 * match, so any column whose name contains deleted counts. If the table is absent, moveToFirst
	 * fails and nothing is changed.
	 */
	public static void ensureDeletedColumn() {
		try {
			Cursor cursor = DatabaseUtil.getInstance()
					.query("SELECT  sql FROM sqlite_master where tbl_name in ('cware_innerlistvideo','CWARE_INNERLISTVIDEO','Cware_InnerListVideo')", null);
			if (cursor.moveToFirst()) {
				String tableSql = cursor.getString(0);
				if (!tableSql.toLowerCase().contains("deleted")) {
					DatabaseUtil
							.getInstance()
							.execSql("ALTER TABLE cware_innerlistvideo add column deleted NUMERIC");
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when a row matches both the video id and the course id; the same video id under
	 * another course does not count. A cursor count above zero is enough, so no column is read.
	 */
	public static boolean isVideoExists(String videoid, String cwareId) {
		boolean isExists = false;
		String[] args = { videoid, cwareId };
		Cursor cursor = DatabaseUtil.getInstance().query(
				"select _id from CWARE_INNERLISTVIDEO where _id = ? and InnerCwareID = ?",
				args);
		isExists = cursor.getCount() > 0;
		cursor.close();
		return isExists;
	}

	/**
	 * Same check as isVideoExists but on the course id alone, so any video row of the course gives
	 * true, including rows marked deleted.
	 */
	public static boolean hasVideosForCware(String InnerCwareId) {
		boolean result = false;
		String[] args = { InnerCwareId };
		Cursor cursor = DatabaseUtil.getInstance().query(
				"select _id from CWARE_INNERLISTVIDEO where InnerCwareID = ?",
				args);
		result = cursor.getCount() > 0;
		cursor.close();

		return result;
	}

	/**
	 * Upsert keyed on the pair (_id, InnerCwareID): an update is tried first, and an insert
	 * follows only if no row was changed. The UpdateTime stamp is the current time formatted by
	 * DateUtil.
	 */
	public static void saveVideo(String InnerCwareId, String id, String name,
			int length, String audioUrl, String videoUrl, String videoHDUrl,
			int contentType, int isDownload, String PartID, String DemoType,
			String zipAudioUrl, String zipVideoUrl, String zipVideoHDUrl,
			String videoOrder) {
		String dateStr = DateUtil.formatDate(new Date());
		String[] whereArgs = { id, InnerCwareId };
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("InnerCwareID", InnerCwareId);
		values.put("videoOrder", videoOrder);
		values.put("VideoName", name);
		values.put("length", length);
		values.put("UpdateTime", dateStr);
		values.put("Type", contentType);
		values.put("IsDownload", isDownload);
		values.put("partid", PartID);
		values.put("demotype", DemoType);

		// On the update path an empty or null URL leaves the stored one untouched, so a partial
		// refresh cannot wipe an address saved earlier.
		if (!TextUtils.isEmpty(audioUrl)) {
			values.put("audiourl", audioUrl);
		}
		if (!TextUtils.isEmpty(videoUrl)) {
			values.put("videourl", videoUrl);
		}
		if (!TextUtils.isEmpty(videoHDUrl)) {
			values.put("videoHDurl", videoHDUrl);
		}
		if (!TextUtils.isEmpty(zipAudioUrl)) {
			values.put("zipaudiourl", zipAudioUrl);
		}
		if (!TextUtils.isEmpty(zipVideoUrl)) {
			values.put("zipvideourl", zipVideoUrl);
		}
		if (!TextUtils.isEmpty(zipVideoHDUrl)) {
			values.put("zipvideohdurl", zipVideoHDUrl);
		}
		// Resetting the counter revives the row: earlier markVideoDeleted calls are undone and the
		// video shows again in queryPartVideos.
		values.put("deleted", 0);
		int result = DatabaseUtil.getInstance().update("CWARE_INNERLISTVIDEO", values,
				"_id= ? and InnerCwareID = ?", whereArgs);
		if (result <= 0) {
			// 没有可更新的记录时插入新行，所有地址字段都写入
			values.put("audiourl", audioUrl);
			values.put("videourl", videoUrl);
			values.put("videoHDurl", videoHDUrl);
			values.put("zipaudiourl", zipAudioUrl);
			values.put("zipvideourl", zipVideoUrl);
			values.put("zipvideohdurl", zipVideoHDUrl);
			// values already holds _id and InnerCwareID, so the inserted row matches the where
			// clause of the next saveVideo call for the same pair, which then takes the update
			// path.
			DatabaseUtil.getInstance().insert("CWARE_INNERLISTVIDEO", null, values);
		}
	}

	/**
	 * 获取课程下的所有视频及其所在分区
	 * 
	 * @param mInnerCwareId
	 *            内部课程ID
	 * @param aesKey
	 *            用于安全视频解密
	 * @param userID
	 *            用户ID
	 * @param subjectID
	 *            科目ID
	 * @return 列表内包含分区ID和视频对象
	 */
	public static ArrayList getPartsWithVideos(String mInnerCwareId,
			String aesKey, String userID, String subjectID) {
		// Stays null when the course id is empty, and callers must handle that; otherwise the
		// result mixes String section names with CourseVideo items.
		ArrayList<Object> videoList = null;
		if (!StringUtil.isEmpty(mInnerCwareId)) {
			List<CourseSection> courseSectionList = queryParts(mInnerCwareId);
			int partCount = 0;
			if (courseSectionList != null) {
				partCount = courseSectionList.size();
			}
			// A course with no sections falls back to its flat video list with no headers; if that
			// query also finds nothing, the result is still null.
			if (courseSectionList == null || partCount <= 0) {
				ArrayList<CourseVideo> tmpVideoList = queryVideos(mInnerCwareId,
						aesKey);
				if (tmpVideoList != null) {
					videoList = new ArrayList();
					int size = tmpVideoList.size();
					for (int i = 0; i < size; i++) {
						videoList.add(tmpVideoList.get(i));
					}
				}
			} else {
				videoList = new ArrayList();
				ArrayList<CourseVideo> tmpVideoList = null;
				// Sections are walked in the order queryParts returned them. Each contributes its
				// name followed by the videos queryPartVideos finds for it, with history, download
				// and favorite state already merged. Example: section A with two videos and
				// section B with one give ["A", v1, v2, "B", v3].
				for (int icount = 0; icount < partCount; icount++) {
					CourseSection mCourseSection = courseSectionList.get(icount);
					String partName = mCourseSection.getChapterName();
					// A section title is added even when its part has no videos, unlike
					// getVideosWithDownloadInfo.
					videoList.add(partName);
					// An IllegalStateException from the section query is printed and the loop goes
					// on with the remaining sections.
					try {
						tmpVideoList = queryPartVideos(mInnerCwareId, mCourseSection.getChapterId(),
								aesKey, userID, subjectID);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					if (tmpVideoList != null) {
						int size = tmpVideoList.size();
						for (int i = 0; i < size; i++) {
							videoList.add(tmpVideoList.get(i));
						}
					}
				}
			}
		}
		return videoList;
	}

	/**
	 * 获取点播视频列表信息 包含了课程"目录章节"及下载信息
	 * 
	 * @param mInnerCwareId
	 *            内部课程id
	 * @param aesKey
	 *            用于安全视频解密
	 * @param userID
	 *            用户ID
	 * @param subjectID
	 *            科目ID
	 * @return ArrayList列表内包含分区ID和视频对象
	 */
	public static ArrayList getVideosWithDownloadInfo(String mInnerCwareId,
			String aesKey, String userID, String subjectID) {
		// Unlike getPartsWithVideos, this always returns a non-null list, empty when nothing is
		// found, and it does not check the course id for emptiness.
		ArrayList<Object> videoList = new ArrayList<Object>();
		List<CourseSection> courseSectionList = queryParts(mInnerCwareId);
		int partCount = 0;
		if (courseSectionList != null) {
			partCount = courseSectionList.size();
		}
		if (courseSectionList == null || partCount <= 0) {
			ArrayList<CourseVideo> tmpVideoList = queryVideos(mInnerCwareId,
					aesKey);
			if (tmpVideoList != null) {
				int size = tmpVideoList.size();
				for (int i = 0; i < size; i++) {
					// Each video gets its own lookup in the download table. A video without a
					// download row keeps the values queryVideos gave it and is still added.
					Map<String, Object> map = queryDownloadInfo(mInnerCwareId,
							tmpVideoList.get(i).getVideoId());
					if (map != null) {
						tmpVideoList.get(i).setType((Integer) map.get("Type"));
						tmpVideoList.get(i).setDownloadSize((Integer) map.get("downloadsize"));
						tmpVideoList.get(i).setSize((Integer) map.get("size"));
						tmpVideoList
								.get(i)
								.setPath(queryDownloadPath(mInnerCwareId,
										tmpVideoList.get(i).getVideoId()));
						// A stored isDownload of 0 is reported as status 4, and any other value
						// passes through unchanged; for example 1 stays 1 and 0 becomes 4.
						int isDown = (Integer) map.get("isDownload");
						if (isDown == 0) {
							tmpVideoList.get(i).setDownloadStatus(4);
						} else {
							tmpVideoList.get(i).setDownloadStatus(isDown);
						}
						// This second setPath replaces the value from queryDownloadPath, so the
						// Path column of the download row decides the final path. String.valueOf
						// turns a NULL column into the text "null".
						tmpVideoList.get(i).setPath(String.valueOf(map.get("Path")));
					}
					videoList.add(tmpVideoList.get(i));
				}
			}
		} else {
			ArrayList<CourseVideo> tmpVideoList = null;
			for (int icount = 0; icount < partCount; icount++) {
				CourseSection mCourseSection = courseSectionList.get(icount);
				String partName = mCourseSection.getChapterName();
				String partId = mCourseSection.getChapterId();
				try {
					tmpVideoList = queryPartVideos(mInnerCwareId, partId,
							aesKey, userID, subjectID);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				if (tmpVideoList != null) {
					int size = tmpVideoList.size();
					// The section title is only added when the part has at least one video, so no
					// header appears without entries.
					if (size > 0) {
						videoList.add(partName);
					}
					for (int i = 0; i < size; i++) {
						// The per-video download merge matches the no-section branch above: status
						// 0 becomes 4, and the download row's Path is the value left set.
						Map<String, Object> map = queryDownloadInfo(mInnerCwareId,
								tmpVideoList.get(i).getVideoId());
						if (map != null) {
							tmpVideoList.get(i).setType((Integer) map.get("Type"));
							tmpVideoList.get(i).setDownloadSize(
									(Integer) map.get("downloadsize"));
							tmpVideoList.get(i).setSize((Integer) map.get("size"));
							tmpVideoList.get(i).setPath(
									queryDownloadPath(mInnerCwareId,
											tmpVideoList.get(i)
													.getVideoId()));
							int isDown = (Integer) map.get("isDownload");
							if (isDown == 0) {
								tmpVideoList.get(i).setDownloadStatus(4);
							} else {
								tmpVideoList.get(i).setDownloadStatus(isDown);
							}
							tmpVideoList.get(i).setPath(String.valueOf(map.get("Path")));
						}
						videoList.add(tmpVideoList.get(i));
					}
				}
			}
		}
		return videoList;
	}

	/**
	 * 视频列表
	 * 
	 * @param mInnerCwareID
	 *            CWARE_INNERLISTVIDEO表InnerCwareID
	 * @param mKey
	 *            解密密钥
	 */
	public static ArrayList<CourseVideo> queryVideos(String mInnerCwareID,
			String mKey) {
		// Returns null, not an empty list, when the course has no rows. Rows come ordered by
		// videoOrder and then _id. Unlike queryPartVideos, no deleted filter and no section filter
		// are applied.
		ArrayList<CourseVideo> videoList = null;
		String[] args = { mInnerCwareID };
		Cursor cursor = DatabaseUtil.getInstance().query(
				"select _id as videoid,VideoName as name,length,audiourl,videourl,videoHDurl,zipaudiourl,zipvideourl,zipvideoHDurl,demotype from cware_innerlistvideo where InnerCwareID = ? order by videoOrder,_id asc",
				args);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			videoList = new ArrayList<CourseVideo>();
			do {
				CourseVideo video = new CourseVideo();
				video.setCwareId(mInnerCwareID);
				video.setVideoId(cursor.getString(0));
				video.setVideoName(cursor.getString(1));
				video.setLength(cursor.getInt(2));
				// Decryption runs in two groups. A failure inside a group leaves that URL and the
				// later ones in the same group unset, while the other group is still tried. Column
				// values go to decrypt even when they are empty or NULL.
				try {
					video.setAudioUrl(CryptUtil.decrypt(mKey, cursor.getString(3)));
					video.setVideoUrl(CryptUtil.decrypt(mKey, cursor.getString(4)));
					video.setVideoHdUrl(CryptUtil.decrypt(mKey, cursor.getString(5)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					video.setAudioZipUrl(CryptUtil.decrypt(mKey, cursor.getString(6)));
					video.setVideoZipUrl(CryptUtil.decrypt(mKey, cursor.getString(7)));
					video.setVideoHdZipUrl(CryptUtil.decrypt(mKey, cursor.getString(8)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				video.setDemoType(cursor.getString(9));
				videoList.add(video);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return videoList;
	}

	/**
	 * 获取视频的下载信息
	 * 
	 * @param cwareid
	 *            课程id
	 * @param id
	 *            视频id
	 * @return 视频下载信息：hashmap
	 */
	public static Map<String, Object> queryDownloadInfo(String cwareid,
			String id) {
		// Returns null when the course and video have no download row. Otherwise the keys
		// downloadsize, size, Type, isDownload and Path hold the first matching row, with the
		// numbers boxed as Integer so callers can cast them directly.
		Map<String, Object> map = null;
		String[] args = { cwareid, id };
		Cursor cursor = DatabaseUtil.getInstance()
				.query("select downloadsize,size,Type,isDownload,Path from download where cwareID = ? and _id = ?", args);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			map = new HashMap<String, Object>();
			map.put("downloadsize", cursor.getInt(0));
			map.put("size", cursor.getInt(1));
			map.put("Type", cursor.getInt(2));
			map.put("isDownload", cursor.getInt(3));
			map.put("Path", cursor.getString(4));
		}
		cursor.close();
		return map;
	}

	/**
	 * 视频章节目录列表
	 * 
	 * @param mCwareId
	 *            video_part表CwareID
	 */
	public static List<CourseSection> queryParts(String mCwareId) {
		// Returns null when the course has no sections. The query has no ORDER BY, so sections
		// keep the order SQLite returns, and the list builders make their headers in that order.
		// Columns are read by name, not by position.
		List<CourseSection> courseSection = null;
		String[] args = { mCwareId };
		Cursor cursor = DatabaseUtil.getInstance().query(
				"select CwareID,PartID,PartName,outchapterID from video_part where CwareID = ?",
				args);

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			CourseSection mCourseParts = null;
			courseSection = new ArrayList<CourseSection>();
			do {
				mCourseParts = new CourseSection();
				mCourseParts.setCwareId(cursor.getString(cursor
						.getColumnIndex("CwareID")));
				mCourseParts.setChapterId(cursor.getString(cursor
						.getColumnIndex("PartID")));
				mCourseParts.setChapterName(cursor.getString(cursor
						.getColumnIndex("PartName")));
				mCourseParts.setOutChapterId(cursor.getString(cursor
						.getColumnIndex("outchapterID")));
				courseSection.add(mCourseParts);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return courseSection;

	}

	/**
	 * 分区视频列表 联合查询视频、下载、历史记录和收藏
	 * 
	 * @param mInnerCwareID
	 *            CWARE_INNERLISTVIDEO表InnerCwareID
	 * @param partID
	 *            分区ID
	 * @param mKey
	 *            解密密钥
	 * @param userID
	 *            用户ID
	 * @param subjectID
	 *            科目ID
	 */
	public static ArrayList<CourseVideo> queryPartVideos(String mInnerCwareID,
			String partID, String mKey, String userID, String subjectID) {
		// Makes sure the deleted column exists before the query below filters on it, because the
		// WHERE clause names that column.
		ensureDeletedColumn();
		ArrayList<CourseVideo> videoList = null;
		// The placeholders are bound in text order: user and subject for the history join, user
		// again for the favorite join, then course and section.
		String[] args = { userID, subjectID, userID, mInnerCwareID, partID };

		// Left joins keep every video that is not hidden, even with no download, history or
		// favorite row, and leave those columns NULL. distinct drops duplicate rows the joins
		// could produce. Rows with deleted below 3 or NULL are kept, ordered by videoOrder and
		// then _id.
		Cursor cursor = DatabaseUtil.getInstance().query(
				"select distinct a._id as videoid,a.VideoName,a.length,a.audiourl,a.videourl,a.videoHDurl,a.zipaudiourl,a.zipvideourl,a.zipvideoHDurl,a.demotype,b.path,b.IsDownload,c.LastPlayPosition,d._id from cware_innerlistvideo as a left join download as b on a.InnerCwareID = b.cwareid and a._id = b._id "
						+ " left join history as c on a.InnerCwareID = c.cwareid and a._id = c._id and c.uid = ? and c.subjectid = ? left join cware_user_favorite as d on a.InnerCwareID = d.cwareid and a._id = d.vid and d.uid = ? "
						+ " where a.InnerCwareID = ? and a.partid = ? and (a.deleted<3 or a.deleted is null) order by a.videoOrder,a._id asc",
				args);
		// The newest history entry of this user in the course marks one video as playing;
		// nullToEmpty guards the comparison against a NULL id stored in History.
		String lastPlayVideoId = StringUtil.nullToEmpty(queryLastWatchedVideoId(
				mInnerCwareID, userID));

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			videoList = new ArrayList<CourseVideo>();
			do {
				CourseVideo cachedVideo = new CourseVideo();
				String videoId = StringUtil.nullToEmpty(cursor.getString(0));
				cachedVideo.setVideoId(videoId);
				cachedVideo.setCwareId(mInnerCwareID);

				if (lastPlayVideoId.equals(videoId)) {
					cachedVideo.setPlaying(true);
				} else {
					cachedVideo.setPlaying(false);
				}

				cachedVideo.setVideoName(cursor.getString(1));
				cachedVideo.setLength(cursor.getInt(2));
				try {
					// An empty or NULL URL column becomes an empty string and is not sent to
					// decrypt. A decrypt failure leaves the later URLs of the same group unset.
					if (StringUtil.isNotEmpty(cursor.getString(3))) {
						cachedVideo.setAudioUrl(CryptUtil.decrypt(mKey, cursor.getString(3)));
					} else {
						cachedVideo.setAudioUrl("");
					}
					if (StringUtil.isNotEmpty(cursor.getString(4))) {
						cachedVideo.setVideoUrl(CryptUtil.decrypt(mKey, cursor.getString(4)));
					} else {
						cachedVideo.setVideoUrl("");
					}
					if (StringUtil.isNotEmpty(cursor.getString(5))) {
						cachedVideo.setVideoHdUrl(CryptUtil.decrypt(mKey, cursor.getString(5)));
					} else {
						cachedVideo.setVideoHdUrl("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					if (StringUtil.isNotEmpty(cursor.getString(6))) {
						cachedVideo.setAudioZipUrl(CryptUtil.decrypt(mKey, cursor.getString(6)));
					} else {
						cachedVideo.setAudioZipUrl("");
					}
					if (StringUtil.isNotEmpty(cursor.getString(7))) {
						cachedVideo.setVideoZipUrl(CryptUtil.decrypt(mKey, cursor.getString(7)));
					} else {
						cachedVideo.setVideoZipUrl("");
					}
					if (StringUtil.isNotEmpty(cursor.getString(8))) {
						cachedVideo.setVideoHdZipUrl(CryptUtil.decrypt(mKey, cursor.getString(8)));
					} else {
						cachedVideo.setVideoHdZipUrl("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				cachedVideo.setDemoType(cursor.getString(9));
				// IsDownload comes from the optional download join. The stored path is used only
				// when the status is exactly 1, the same value queryDownloadPath and isDownloaded
				// require.
				cachedVideo.setDownloadStatus(cursor.getInt(11));
				if ((cachedVideo.getDownloadStatus() == 1) && !cursor.isNull(10)) {
					cachedVideo.setPath(cursor.getString(10));
				}
				// Any history row marks the video finished, whatever its position. Progress is
				// then turned from milliseconds into a whole percentage of the length in seconds.
				// Example: 95500 ms on a 300 s video gives 95 by integer division, times 100 is
				// 9500, divided by 300 is 31.67, formatted as 31.7 and cast to 31.
				if (!cursor.isNull(12)) {
					cachedVideo.setPlayProgress(cursor.getInt(12));
					cachedVideo.setFinished(true);
					int lastPlayPosition = cursor.getInt(12);
					cachedVideo.setPlayProgress(lastPlayPosition);
					if (lastPlayPosition > 0
							&& (lastPlayPosition / 1000) <= cachedVideo.getLength()) {
						double d = (lastPlayPosition / 1000) * 100;
						try {
							d = d / cachedVideo.getLength();
							DecimalFormat df = new DecimalFormat("0.0");// 格式化小数
							String num1 = df.format(d);// 返回的是String类型
							double number = Double.parseDouble(num1);
							cachedVideo.setPlayProgress((int) number);
						} catch (Exception e) {
							cachedVideo.setPlayProgress(0);
							e.printStackTrace();
						}
					} else if (lastPlayPosition == 0) {
						cachedVideo.setPlayProgress(100);
					}
				}
				// A favorite row for this user and video sets the flag to 1; without one, the
				// CourseVideo default is kept.
				if (!cursor.isNull(13)) {
					cachedVideo.setFavorite(1);
				}
				videoList.add(cachedVideo);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return videoList;
	}

	/**
	 * 视频下载路径
	 */
	public static String queryDownloadPath(String cwareId, String videoId) {
		// Returns null unless a download row for the pair has IsDownload = 1; only the first such
		// row is read.
		String[] args = { cwareId, videoId };
		Cursor cursor = DatabaseUtil.getInstance().query(
				"select path from download where  CwareID = ? and _id = ? and IsDownload = 1",
				args);
		String path = null;
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			path = cursor.getString(0);
		}
		cursor.close();
		return path;
	}

	/**
	 * 视频课程是否被下载
	 * 
	 * @return 已下载返回1，否则返回0
	 */
	public static int isDownloaded(String cwareId, String videoId) {
		// Returns 1 when at least one download row for the pair has IsDownload = 1, otherwise 0,
		// so several matches still give 1.
		String[] args = { cwareId, videoId };
		Cursor cursor = DatabaseUtil.getInstance().query(
				"select * from download where  CwareID = ? and _id = ? and IsDownload = 1",
				args);
		int count = 0;
		if (cursor.getCount() > 0) {
			count = 1;
		}
		cursor.close();
		return count;
	}

	/**
	 * 历史记录
	 * 
	 * @return 最近观看的视频ID，无记录返回空字符串
	 */
	private static String queryLastWatchedVideoId(String cwareId, String userID) {
		// Rows are sorted by HistoryTime descending and only the first is read, so the newest
		// entry wins. With no entry the empty string is returned.
		String lastWatchedVideoId = "";
		String[] args2 = { cwareId, userID };
		Cursor cursor2 = DatabaseUtil.getInstance().query(
				"select _id from History where CwareID = ? and Uid = ? order by HistoryTime desc",
				args2);
		if (cursor2.getCount() > 0 && cursor2.moveToFirst()) {
			lastWatchedVideoId = cursor2.getString(0);
			cursor2.close();
		} else {
			cursor2.close();
		}
		return lastWatchedVideoId;
	}

	/**
	 * 获取最后历史记录
	 * 
	 * @return 最近一条历史记录
	 */
	public static CourseBrief queryLastHistory(String userID) {
		// Returns null for an empty user id, when no row matches, or when the query throws.
		// Because of the inner joins, a history entry counts only if its video, course,
		// user-course and course detail rows all exist. The first row after the descending sort on
		// HistoryTime is the newest.
		CourseBrief lastCourse = null;
		if (!TextUtils.isEmpty(userID)) {
			try {
				String[] args = { userID };
				Cursor cursor = DatabaseUtil.getInstance().query(
						"select a._id,a.CwareID,a.LastPlayPosition,a.HistoryTime,b.videoname,c.cwarename,c.cwid,c.cwareurl,e.cwareimg,d.subjectname,d.courseid  from History as a inner join cware_innerlistvideo as b on a.cwareid = b.innercwareid and a._id = b._id inner join cware as c on c._id = b.innercwareid  inner join course_user_course as d on d.courseid=a.subjectid and d.uid=a.uid inner join cware_detail as e on c.cwid=e.cwid where a.Uid = ?  order by a.HistoryTime desc",
						args);
				if (cursor.moveToNext()) {
					lastCourse = new CourseBrief();
					// The video and course ids are read with getInt here, unlike the String ids
					// used elsewhere in this class.
					lastCourse.setVideoId(cursor.getInt(0));
					lastCourse.setCwareId(cursor.getInt(1));
					lastCourse.setLastPlayPosition(cursor.getInt(2));
					lastCourse.setHistoryTime(cursor.getString(3));
					lastCourse.setVideoName(cursor.getString(4));
					lastCourse.setCwareName(cursor.getString(5));
					lastCourse.setCwId(cursor.getString(6));
					lastCourse.setCwareUrl(cursor.getString(7));
					lastCourse.setCwareImg(cursor.getString(8));
					lastCourse.setSubjectName(cursor.getString(9));
					lastCourse.setCourseId(cursor.getString(10));
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return lastCourse;
	}

	/**
	 * 视频在视频列表中的index
	 * 
	 * @return index，未找到返回0
	 */
	public static int indexOfVideo(ArrayList myvideos, int videoID) {
		// A result of 0 means either a match at position 0 or no match at all. Non-video items
		// such as section names keep their positions, so the index points into the mixed list.
		// Only ids made of digits are compared as numbers: "0012" matches 12, while "v12" is
		// skipped. An id too long for int makes valueOf throw, and it is printed and skipped.
		int fvIndex = 0;
		if (myvideos != null) {
			for (int i = 0; i < myvideos.size(); i++) {
				Object mCourseVideo = myvideos.get(i);
				if (mCourseVideo instanceof CourseVideo) {
					CourseVideo mCourseVideo2 = (CourseVideo) mCourseVideo;
					try {
						String videoId = mCourseVideo2.getVideoId();
						if (videoId.matches("[0-9]+")
								&& Integer.valueOf(videoId) == videoID) {
							fvIndex = i;
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return fvIndex;
	}

	// 视频在视频列表中的index，未找到返回1
	public static int indexOfVideoId(List myvideos, String videoID) {
		// The fallback here is 1, not the 0 of indexOfVideo. Ids are compared as text after a null
		// argument becomes "". The list itself must not be null.
		int fvIndex = 1;
		videoID = StringUtil.nullToEmpty(videoID);
		for (int i = 0; i < myvideos.size(); i++) {
			Object mCourseVideo = myvideos.get(i);
			if (mCourseVideo instanceof CourseVideo
					&& ((CourseVideo) mCourseVideo).getVideoId().equals(videoID)) {
				fvIndex = i;
				break;
			}
		}
		return fvIndex;
	}

	/**
	 * 获取分区内视频列表
	 * 
	 * @param innerCwareId
	 *            内部课程ID
	 * @param aesKey
	 *            解密密钥
	 * @param userID
	 *            用户ID
	 */
	public static List getPartListWithVideos(String innerCwareId,
			String aesKey, String userID) {
		// Returns null for an empty course id or key, and when the course has no sections; unlike
		// getPartsWithVideos, there is no fallback to a flat list.
		if (StringUtil.isEmpty(innerCwareId) || StringUtil.isEmpty(aesKey)) {
			return null;
		}
		List videoList = null;
		List<CourseSection> sublist = queryParts(innerCwareId);
		if (sublist != null) {
			int count = sublist.size();
			if (count > 0) {
				videoList = new ArrayList();
				for (int i = 0; i < count; i++) {
					CourseSection mCourseSection = (CourseSection) sublist.get(i);
					String partName = mCourseSection.getChapterName();
					// Each section name is added before its items, even when queryPartVideoItems
					// returns null for that section.
					videoList.add(partName);
					List tmpVideoList = queryPartVideoItems(innerCwareId,
							mCourseSection.getChapterId(), aesKey, userID);
					if (tmpVideoList != null) {
						int size = tmpVideoList.size();
						for (int k = 0; k < size; k++) {
							videoList.add(tmpVideoList.get(k));
						}
					}
				}
			}
		}
		return videoList;
	}

	/**
	 * 获取分区内视频列表，包含观看历史、下载和收藏状态
	 * 
	 * @param mInnerCwareId
	 *            内部课程ID
	 * @param partID
	 *            分区ID
	 * @param mKey
	 *            解密密钥
	 * @param userID
	 *            用户ID
	 */
	public static List<CourseVideoProgress> queryPartVideoItems(String mInnerCwareId,
			String partID, String mKey, String userID) {
		// Returns null when the course id, section id or key is empty, or when the section has no
		// rows. Unlike queryPartVideos, it runs separate queries per video for history, download
		// and favorite state. It neither checks the deleted column nor orders by videoOrder.
		ArrayList<CourseVideoProgress> videoList;
		if (!StringUtil.isEmpty(mInnerCwareId) && !StringUtil.isEmpty(partID)
				&& !StringUtil.isEmpty(mKey)) {
			String[] args = { mInnerCwareId, partID };
			Cursor cursor = DatabaseUtil.getInstance().query(
					"select _id,VideoName ,length,audiourl,videourl,videoHDurl,demotype,videoname_part,IsDownload from cware_innerlistvideo where InnerCwareID = ? and partid = ? order by _id asc",
					args);
			// The newest history entry of this user in the course marks the video shown as
			// playing.
			String lastPlayVideoId = queryLastWatchedVideoId(mInnerCwareId, userID);
			videoList = null;
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				videoList = new ArrayList<CourseVideoProgress>();
				do {
					CourseVideoProgress mCourseVideo = new CourseVideoProgress();
					String videoId = StringUtil.nullToEmpty(cursor.getString(0));
					mCourseVideo.setVideoId(videoId);
					mCourseVideo.setCwareId(mInnerCwareId);
					if (lastPlayVideoId.equals(videoId)) {
						mCourseVideo.setPlaying(true);
					} else {
						mCourseVideo.setPlaying(false);
					}
					if (isVideoInHistory(videoId, mInnerCwareId, userID)) {
						mCourseVideo.setFinished(true);
					}
					mCourseVideo.setVideoName(cursor.getString(1));
					mCourseVideo.setLength(cursor.getInt(2));
					String audioUrl = cursor.getString(3);
					// Each URL is decrypted only when present and in its own try, so one bad value
					// leaves just that URL unset and the error is logged.
					if (StringUtil.isNotEmpty(audioUrl)) {
						try {
							mCourseVideo.setAudioUrl(CryptUtil.decrypt(mKey, audioUrl));
						} catch (Exception e) {
							e.printStackTrace();
							Logger.error("VideoService", "audiourl\u4e3a\u7a7a" + e.toString());
						}
					}
					String videoUrl = cursor.getString(4);
					if (StringUtil.isNotEmpty(videoUrl)) {
						try {
							mCourseVideo.setVideoUrl(CryptUtil.decrypt(mKey, videoUrl));
						} catch (Exception e) {
							e.printStackTrace();
							Logger.error("VideoService", "videourl\u4e3a\u7a7a" + e.toString());
						}
					}
					String videoHDUrl = cursor.getString(5);
					if (StringUtil.isNotEmpty(videoHDUrl)) {
						try {
							mCourseVideo.setVideoHdUrl(CryptUtil.decrypt(mKey, videoHDUrl));
						} catch (Exception e) {
							e.printStackTrace();
							Logger.error("VideoService", "videoHDurl\u4e3a\u7a7a" + e.toString());
						}
					}
					mCourseVideo.setDemoType(cursor.getString(6));
					mCourseVideo.setPath(queryDownloadPath(mInnerCwareId, videoId));
					mCourseVideo.setDownloadStatus(isDownloaded(mInnerCwareId, videoId));
					// A value of -1 from queryLastPlayPosition means there is no history row, and
					// the percent is left untouched.
					int lastPlayPosition = queryLastPlayPosition(videoId, mInnerCwareId, userID);
					mCourseVideo.setPlayProgress(lastPlayPosition);
					// Example: 95500 ms on a 300 s video gives 95.0 played seconds, and
					// 95/300*1000 is 316.67, rounded to 317, then divided by 10 to give 31.7
					// percent. A position past the length leaves the percent unset.
					if (lastPlayPosition > 0) {
						float playedSeconds = lastPlayPosition / 1000;
						if (playedSeconds <= mCourseVideo.getLength()) {
							// 百分比保留一位小数
							mCourseVideo.setProgressPercent(Math.round(playedSeconds
									/ mCourseVideo.getLength() * 1000.0F) / 10.0);
						}
					} else if (lastPlayPosition == 0) {
						// A stored position of 0 is shown as 100 percent.
						mCourseVideo.setProgressPercent(100.0);
					}
					if (isFavorite(videoId, mInnerCwareId, userID)) {
						mCourseVideo.setFavorite(1);
					}
					videoList.add(mCourseVideo);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} else {
			videoList = null;
		}
		return videoList;
	}

	/**
	 * 看过的视频纪录
	 */
	public static boolean isVideoInHistory(String videoId, String cwareId,
			String userId) {
		// Returns false when no row matches or when the query throws; the finally block closes the
		// cursor in both cases.
		boolean result = false;
		String[] args2 = { videoId, cwareId, userId };
		Cursor cursor2 = null;
		try {
			cursor2 = DatabaseUtil.getInstance().query(
					"select _id from History where _id = ? and CwareID = ? and Uid = ?",
					args2);
			if (cursor2.getCount() > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor2 != null && !cursor2.isClosed()) {
				cursor2.close();
			}
		}
		return result;
	}

	/**
	 * 某个视频是否被收藏
	 */
	public static boolean isFavorite(String videoId, String cwareId,
			String userId) {
		// The starting true is always overwritten: the result is true only when a favorite row
		// matches the video, course and user. A null video id is bound as "".
		boolean result = true;
		String[] args = { StringUtil.nullToEmpty(videoId), cwareId, userId };
		Cursor cursor = DatabaseUtil.getInstance().query(
				"select _id from cware_user_favorite where vid = ?"
						+ " and cwareid = ? and Uid = ?", args);
		if (cursor != null && (cursor.getCount() > 0)) {
			result = true;
			cursor.close();
		} else {
			result = false;
			cursor.close();
		}
		return result;
	}

	/**
	 * 上次退出位置
	 * 
	 * @return 无记录返回-1
	 */
	public static int queryLastPlayPosition(String videoId, String cwareId,
			String userId) {
		// Returns -1 when there is no history row for the triple or the query fails. A stored 0 is
		// returned as 0, which queryPartVideoItems shows as 100 percent.
		String[] args2 = { videoId, cwareId, userId };
		int lastPosition = -1;
		try {
			Cursor cursor = DatabaseUtil.getInstance().query(
					"select LastPlayPosition from History where _id = ? and CwareID = ? and Uid = ?",
					args2);
			if (cursor != null && (cursor.getCount() > 0)
					&& cursor.moveToFirst()) {
				lastPosition = cursor.getInt(cursor
						.getColumnIndex("LastPlayPosition"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastPosition;
	}
}
