/*
 * Stand-in for the androidbase library's DownFile (no registry serves it): one download's
 * description and progress, kept by DownFileDao.
 */
package com.androidbase.download;

public class DownFile {
	private int id;
	private String name;
	private String description;
	private String pakageName;
	private int state;
	private String downUrl;
	private String suffix;
	private int downLength;
	private int totalLength;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPakageName(String pakageName) {
		this.pakageName = pakageName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public int getDownLength() {
		return downLength;
	}

	public void setDownLength(int downLength) {
		this.downLength = downLength;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}
}
