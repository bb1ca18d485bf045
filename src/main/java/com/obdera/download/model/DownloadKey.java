package com.obdera.download.model;

import java.io.Serializable;

/**
 * 下载项的标识：课件ID加视频ID
 */
public class DownloadKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cwareId;
	private String id;

	public DownloadKey(String cwareId, String id) {
		this.cwareId = cwareId;
		this.id = id;
	}

	public String getCwareId() {
		return cwareId;
	}

	public String getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DownloadKey)) {
			return false;
		}
		DownloadKey other = (DownloadKey) o;
		return String.valueOf(cwareId).equals(String.valueOf(other.cwareId))
				&& String.valueOf(id).equals(String.valueOf(other.id));
	}

	@Override
	public int hashCode() {
		return (cwareId + "_" + id).hashCode();
	}

	@Override
	public String toString() {
		return cwareId + "_" + id;
	}
}
