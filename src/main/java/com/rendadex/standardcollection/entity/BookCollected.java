/*
 * Local record of one collected standard: a row id plus the standard's id kept as a string.
 */
package com.rendadex.standardcollection.entity;

/** 已收藏标准的ID */
public class BookCollected {
	private int id;
	private String colleId;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getColleId() {
		return colleId;
	}
	public void setColleId(String colleId) {
		this.colleId = colleId;
	}
}
