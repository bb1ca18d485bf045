/*
 * Serializable record for a courseware item that is also a DownloadTask. It carries download
 * metadata (title, URL, local path, md5, size, file suffix, progress, finished flag, status) plus
 * the values read from the package's config.xml. It holds no logic beyond plain getters and
 * setters. chapterId and sequence have getters but no setters in this class.
 */
package com.obdera.classroom.cwarepackage;

import com.obdera.download.model.DownloadTask;

import java.io.Serializable;

/**
 * 
 * 课件信息的实体类
 * 
 */
public class CwareInfo extends DownloadTask implements Serializable {
	/**
	 * 课件标题
	 */
	private String title;
	/**
	 * 课件地址
	 */
	private String url;
	/**
	 * 课件文件所在的本地路径
	 */
	private String localPath;
	
	/**
	 * Free-form extra data, stored and returned unchanged.
	 */
	private String extra;
	private String version;//版本号
	/**
	 * Kept as a string; this class sets no meaning for its values.
	 */
	private String status;
	
	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}


	/**
	 * md5
	 */
	private String md5;
	/**
	 * 课件文件下载需要的字节数
	 */
	private String size;
	/**
	 * 后缀名
	 */
	private String type;

	/**
	 * Starts at 0; setProgress accepts any int without checking its range.
	 */
	private int progress = 0;
	/**
	 * Starts false and changes only through setFinished here.
	 */
	private boolean finished = false;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * The byte count is held as text, so callers must parse it before doing arithmetic.
	 */
	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	public String getStatus(){
		return status;
	}
	public void setStatus(String status){
		this.status = status;
	}
	

	/* 课件包config.xml中的信息 */
	private String cwareId;
	private String cwId;
	private String cwareName;
	private String pathUrl;
	private String videoId;
	private String videoName;
	/**
	 * As a primitive it defaults to 0, which getPlayType's comment treats as video until
	 * setPlayType is called.
	 */
	private int playType;
	private String videoUrl;
	private String folderName;

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getCwId() {
		return cwId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public void setCwareName(String cwareName) {
		this.cwareName = cwareName;
	}

	public void setPathUrl(String pathUrl) {
		this.pathUrl = pathUrl;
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

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getFolderName() {
		return folderName;
	}

	public String getCwareName() {
		return cwareName;
	}

	public String getVideoName() {
		return videoName;
	}

	/** 媒体类型：0视频，其他为音频 */
	public int getPlayType() {
		return playType;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	/** 课件包的配置不带章节和顺序，导入的视频没有这两项 */
	private String chapterId;
	/**
	 * Kept as text like chapterId; when unset, both getters return null.
	 */
	private String sequence;

	public String getChapterId() {
		return chapterId;
	}

	public String getSequence() {
		return sequence;
	}
}
