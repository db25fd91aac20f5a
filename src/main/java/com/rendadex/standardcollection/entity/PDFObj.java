/*
 * Row for a locally saved standard file, holding a row id, the standard code and its name, which
 * StandardsDao searches by code or by name fragment.
 */
package com.rendadex.standardcollection.entity;

/** 本地保存的标准文件 */
public class PDFObj {
	private int id;
	private String code;
	private String name;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
