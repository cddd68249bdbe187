/*
 * Tracks one entry in the download list: its current and maximum progress, the DataInner being
 * fetched, and a START or PAUSE state. DownListActivity reads these fields to draw each row and
 * changes isPause on pause, resume or delete.
 */
package com.briravel.exhibitionforhd.model;

/**
 * 下载实体类
 * 
 *
 */
public class DownloadInner {
	/** 下载进度 */
	int progress = 1;

	/** 最大下载进度 */
	int MAX_PROGRESS;

	/**
	 * 展览实体类
	 */
	DataInner free;

	/**
	 * 是否暂停
	 */
	public int isPause = START;

	/**
	 * isPause starts at START (0), so a new entry counts as running until setPause(PAUSE) is
	 * called.
	 */
	public static int START = 0;
	public static int PAUSE = 1;

	public void setMAX_PROGRESS(int max) {
		this.MAX_PROGRESS = max;
	}

	public int getMAX_PROGRESS() {
		return this.MAX_PROGRESS;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return this.progress;
	}

	public void setDataInner(DataInner free) {
		this.free = free;
	}

	public DataInner getDataInner() {
		return this.free;
	}

	public void setPause(int pause) {
		this.isPause = pause;
	}

	public int getPause() {
		return this.isPause;
	}

}
