package com.obdera.chinaacc.pad.faqNew.model;

import java.io.Serializable;

/**
 * 本地图片
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageId;
	private String imagePath;
	private Integer dateModified;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Integer getDateModified() {
		return dateModified;
	}

	public void setDateModified(Integer dateModified) {
		this.dateModified = dateModified;
	}

	/** 在相册中被选中 */
	public boolean selected;
}
