/*
 * Holds one entry of the search-result list that StandardsDao.mapperStandardsJson reads from a
 * JSON array. Jackson binds each key through the setter whose name after set matches it. Unmatched
 * keys are skipped because of the BaseDao mapper setting, and absent keys leave fields at null or
 * 0.
 */
package com.rendadex.standardcollection.entity;

import java.io.Serializable;

/** 搜索结果对象 */
public class SearchStandards implements Serializable {
	private static final long serialVersionUID = 7366319988797673829L;
	private long standard_id;
	/**
	 * An absent status key leaves this at 0.
	 */
	private int status;
	/**
	 * has_altered and altered_standard_id are kept as text, unlike the numeric standard_id, so no
	 * boolean or number conversion happens here.
	 */
	private String altered_standard_id,
	code,
	conduct_date,
	content_url,
	has_altered,
	name_cn,
	name_en;
	public String getAltered_standard_id() {
		return altered_standard_id;
	}
	public void setAltered_standard_id(String altered_standard_id) {
		this.altered_standard_id = altered_standard_id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getConduct_date() {
		return conduct_date;
	}
	public void setConduct_date(String conduct_date) {
		this.conduct_date = conduct_date;
	}
	public String getContent_url() {
		return content_url;
	}
	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
	public String getHas_altered() {
		return has_altered;
	}
	public void setHas_altered(String has_altered) {
		this.has_altered = has_altered;
	}
	public String getName_cn() {
		return name_cn;
	}
	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}
	public String getName_en() {
		return name_en;
	}
	public void setName_en(String name_en) {
		this.name_en = name_en;
	}
	public long getStandard_id() {
		return standard_id;
	}
	public void setStandard_id(long standard_id) {
		this.standard_id = standard_id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
