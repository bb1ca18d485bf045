package com.obdera.classroom.cwarepackage;

/**
 * 课件视频的基本信息：所属课件、各种地址和下载记录
 */
public class CwareBase {
	/**
	 * 课件ID
	 */
	private String cwareId;
	/**
	 * 视频ID
	 */
	private String videoId;
	/**
	 * 视频名称
	 */
	private String videoName;
	/**
	 * 音频地址
	 */
	private String audioUrl;
	/**
	 * 视频地址
	 */
	private String videoUrl;
	/**
	 * 高清视频地址
	 */
	private String videoHdUrl;
	/**
	 * 音频压缩包地址
	 */
	private String audioZipUrl;
	/**
	 * 视频压缩包地址
	 */
	private String videoZipUrl;
	/**
	 * 高清视频压缩包地址
	 */
	private String videoHdZipUrl;
	/**
	 * 下载状态（4为未下载）
	 */
	private int downloadStatus;
	/**
	 * 下载保存路径
	 */
	private String path;
	/**
	 * 已下载大小
	 */
	private int downloadSize;
	/**
	 * 文件大小
	 */
	private int size;
	/**
	 * 下载类型
	 */
	private int type;
	/**
	 * 所在章节名称
	 */
	private String partName;

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setVideoHdUrl(String videoHdUrl) {
		this.videoHdUrl = videoHdUrl;
	}

	public void setAudioZipUrl(String audioZipUrl) {
		this.audioZipUrl = audioZipUrl;
	}

	public void setVideoZipUrl(String videoZipUrl) {
		this.videoZipUrl = videoZipUrl;
	}

	public void setVideoHdZipUrl(String videoHdZipUrl) {
		this.videoHdZipUrl = videoHdZipUrl;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public String getVideoHdUrl() {
		return videoHdUrl;
	}

	public String getAudioZipUrl() {
		return audioZipUrl;
	}

	public String getVideoZipUrl() {
		return videoZipUrl;
	}

	public String getVideoHdZipUrl() {
		return videoHdZipUrl;
	}

	public String getPath() {
		return path;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public int getSize() {
		return size;
	}
}
