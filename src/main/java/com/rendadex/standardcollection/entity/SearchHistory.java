/*
 * Saved search entry holding the entered text, the search mode it used and the time it was added,
 * with a string id. StandardsDao lists and queries entries separately for each mode.
 */
package com.rendadex.standardcollection.entity;

/** 搜索历史 */
public class SearchHistory {
	private String _id;
	private String searchName;
	private String searchType;// code：按标准号，name：按标准名
	private String addTime;
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getSearchName() {
		return searchName;
	}
	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}
	public String getSearchType() {
		return searchType;
	}
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
