/*
 * Read-history row holding its own row id, the server's standard id, and the code and Chinese name
 * shown in the history list.
 */
package com.rendadex.standardcollection.entity;

/** 阅读记录 */
public class ReadHistory {
	private int id;
	/**
	 * A long, to match the standard_id extra that DetailActivity reads and compares against.
	 */
	private long standard_id;
	private String code;
	private String name_cn;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getStandard_id() {
		return standard_id;
	}
	public void setStandard_id(long standard_id) {
		this.standard_id = standard_id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName_cn() {
		return name_cn;
	}
	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}
}
