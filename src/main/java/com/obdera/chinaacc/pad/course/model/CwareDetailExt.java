/*
 * Extends CwareDetail with rank, total count, note and downloaded count; the ints default to 0,
 * and nothing ties downloadedCount to totalCount.
 */
package com.obdera.chinaacc.pad.course.model;

public class CwareDetailExt extends CwareDetail {
	private int rank;
	private int totalCount;
	private String note;

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	private int downloadedCount;

	public int getDownloadedCount() {
		return downloadedCount;
	}

	public void setDownloadedCount(int downloadedCount) {
		this.downloadedCount = downloadedCount;
	}
}
