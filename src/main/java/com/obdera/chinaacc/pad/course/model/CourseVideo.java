/*
 * Per-video model built on CwareBase, adding catalog data (names, titles, chapter, point, order),
 * display state (playing, free, favorite, checked), teaching notes, and playback and download
 * progress. Size, downloaded size and download path are not stored here: the wrapper methods at
 * the end forward to the size, download size and path accessors of CwareBase, so both naming
 * styles read and write the same state. CourseVideoProgress overrides setPlayProgress, so on that
 * subclass the setter no longer changes what getPlayProgress returns.
 */
package com.obdera.chinaacc.pad.course.model;

import com.obdera.classroom.cwarepackage.CwareBase;

public class CourseVideo extends CwareBase {

	/**
	 * 视频排序位置数字
	 */
	private int sortIndex = 0;

	/**
	 * 视频是否播放中
	 */
	private boolean playing = false;

	/**
	 * 视频是否是试听课
	 */
	private boolean free;

    /**
     * videoName, videoTitle and title are separate fields; none is derived from another.
     */
    private String videoName;

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	private String chapterName;
    public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	private String videoTitle;

	/**
	 * 备注
	 */
	private String remark = "";

	/**
	 * 老师的建议
	 */
	private String teacherNote = "";

	/**
	 * 讲次标签
	 */
	private String tags = "";

	/**
	 * 图片连接
	 */
	private String coverUrl;

	/**
	 * 授课讲师
	 */
	private String author;

	/**
	 * 视频总时长(Second)
	 */
	private int totalSeconds;

	/**
	 * 已播时长(Second)
	 */
	private int durationSeconds;

	/**
	 * 视频是否完成播放
	 */
	private boolean finished;

	/**
	 * 播放进度,单位秒
	 */
	private int playProgress = 0;

	/**
	 * 扩展信息
	 */
	private String extra = "";

	/**
	 * The free flag has no initializer, so it is false until set.
	 */
	public boolean isFree() {
		return free;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getTotalSeconds() {
		return totalSeconds;
	}

	public void setTotalSeconds(int totalSeconds) {
		this.totalSeconds = totalSeconds;
	}

	public void setDurationSeconds(int durationSeconds) {
		this.durationSeconds = durationSeconds;
	}

	public int getDurationSeconds() {
		return durationSeconds;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setPlayProgress(int playProgress) {
		this.playProgress = playProgress;
	}

	public void setTeacherNote(String teacherNote) {
		this.teacherNote = teacherNote;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Outline and ordering data kept as strings; videoOrder must be parsed before any numeric
	 * sort.
	 */
	private String pointName;
	private String demoType;
	private String pointId;
	private String videoOrder;
	private String chapterId;
	private String modTime;
	private String title;
	private String nodeId;
	/**
	 * An int with no unit defined in this class, separate from totalSeconds and from the CwareBase
	 * size.
	 */
	private int length;
	private String videoType;

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getDemoType() {
		return demoType;
	}

	public void setDemoType(String demoType) {
		this.demoType = demoType;
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getVideoOrder() {
		return videoOrder;
	}

	public void setVideoOrder(String videoOrder) {
		this.videoOrder = videoOrder;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getModTime() {
		return modTime;
	}

	public void setModTime(String modTime) {
		this.modTime = modTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	/**
	 * An int flag, 0 until set.
	 */
	private int favorite;

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	/**
	 * Returns the field written by this class's setPlayProgress; a subclass that overrides the
	 * setter leaves it at its initial 0.
	 */
	public int getPlayProgress() {
		return playProgress;
	}

	/**
	 * 本次播放选用的地址（音频、视频或高清视频）
	 */
	private String playPath;

	/**
	 * Null until a caller chooses and sets a path.
	 */
	public String getPlayPath() {
		return playPath;
	}

	public void setPlayPath(String playPath) {
		this.playPath = playPath;
	}

	/**
	 * 下载列表中是否勾选
	 */
	private boolean checked;

	/**
	 * 下载进度百分数
	 */
	private int progress;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Stores the value as given; the percent range is not enforced.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * getFileSize and getTotalSize both return CwareBase.getSize(), so they always agree.
	 */
	public int getFileSize() {
		return getSize();
	}

	public int getTotalSize() {
		return getSize();
	}

	/**
	 * The downloaded size lives in CwareBase's download size; this getter and setDownloadedSize
	 * form a read-write pair over it.
	 */
	public int getDownloadedSize() {
		return getDownloadSize();
	}

	public void setDownloadedSize(int downloadedSize) {
		setDownloadSize(downloadedSize);
	}

	/**
	 * Stores the download path through CwareBase.setPath; no separate download-path field exists
	 * here.
	 */
	public void setDownloadPath(String downloadPath) {
		setPath(downloadPath);
	}
}
