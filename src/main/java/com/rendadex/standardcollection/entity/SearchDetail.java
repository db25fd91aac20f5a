/*
 * Holds the detail record of one standard as Jackson reads it in
 * StandardsDao.mapperStandardsDetailJson. Each private field has a get/set pair, and the setter
 * name after set, with its first letter lowercased, equals the JSON key, which is how Jackson
 * binds values. Dates and most descriptive values stay raw strings with no parsing; only the id
 * and page count are numeric. Server keys that match no setter are ignored because BaseDao turns
 * off FAIL_ON_UNKNOWN_PROPERTIES.
 */
package com.rendadex.standardcollection.entity;

import java.io.Serializable;

public class SearchDetail implements Serializable {
	/**
	 * Fixed value, so Java deserialization of a stored or passed instance keeps matching this
	 * class while the value is unchanged.
	 */
	private static final long serialVersionUID = 4768205998521383989L;
	/**
	 * Jackson fills these through the setters below, so the JSON key follows the setter name;
	 * renaming only a field does not change which key fills it.
	 */
	private String adopt_standard_name,//被采用标准名称
	alter_standard_name,//被修改标准名称
	altered_standard_name,//被替代标准名称
	append_revision,//现行标准
	conduct_date,//实施日期
	cancel_date,//废止日期
	category_code,//标准分类号
	code,//标准号
	ics_category,//国际标准分类名称
	gkdw,//归口单位
	qcdw,//起草单位
	name_cn,//中文名称
	name_en,//英文名称
	publish_date,//发布日期
	msg,//消息
	refer_basis,//发表批准文号
	refer_standards,//引用标准
	standard_org,//标准组织
	zb_category;//中标标准分类名称
	/**
	 * Filled from a JSON number; if the key is absent it stays 0.
	 */
	private long standard_id;//文档ID
	private String content_url;//标准路径
	/**
	 * An absent page_count key leaves this at 0, so 0 can mean either no pages or no value sent.
	 */
	private int page_count;//页数
	public String getAdopt_standard_name() {
		return adopt_standard_name;
	}
	public void setAdopt_standard_name(String adopt_standard_name) {
		this.adopt_standard_name = adopt_standard_name;
	}
	public String getAlter_standard_name() {
		return alter_standard_name;
	}
	public void setAlter_standard_name(String alter_standard_name) {
		this.alter_standard_name = alter_standard_name;
	}
	public String getAltered_standard_name() {
		return altered_standard_name;
	}
	public void setAltered_standard_name(String altered_standard_name) {
		this.altered_standard_name = altered_standard_name;
	}
	public String getAppend_revision() {
		return append_revision;
	}
	public void setAppend_revision(String append_revision) {
		this.append_revision = append_revision;
	}
	public String getCancel_date() {
		return cancel_date;
	}
	public void setCancel_date(String cancel_date) {
		this.cancel_date = cancel_date;
	}
	public String getCategory_code() {
		return category_code;
	}
	public void setCategory_code(String category_code) {
		this.category_code = category_code;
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
	/**
	 * Stores the path exactly as received; nothing in this class checks or resolves it.
	 */
	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
	public String getGkdw() {
		return gkdw;
	}
	public void setGkdw(String gkdw) {
		this.gkdw = gkdw;
	}
	public String getIcs_category() {
		return ics_category;
	}
	public void setIcs_category(String ics_category) {
		this.ics_category = ics_category;
	}
	public String getMsg() {
		return msg;
	}
	/**
	 * Kept alongside the standard's fields in the same object, so one detail response carries both
	 * data and message.
	 */
	public void setMsg(String msg) {
		this.msg = msg;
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
	public String getPublish_date() {
		return publish_date;
	}
	public void setPublish_date(String publish_date) {
		this.publish_date = publish_date;
	}
	public String getQcdw() {
		return qcdw;
	}
	public void setQcdw(String qcdw) {
		this.qcdw = qcdw;
	}
	public String getRefer_basis() {
		return refer_basis;
	}
	public void setRefer_basis(String refer_basis) {
		this.refer_basis = refer_basis;
	}
	public String getRefer_standards() {
		return refer_standards;
	}
	public void setRefer_standards(String refer_standards) {
		this.refer_standards = refer_standards;
	}
	public long getStandard_id() {
		return standard_id;
	}
	/**
	 * Receives the standard_id key; the getter returns 0 when the key was absent.
	 */
	public void setStandard_id(long standard_id) {
		this.standard_id = standard_id;
	}
	public String getStandard_org() {
		return standard_org;
	}
	public void setStandard_org(String standard_org) {
		this.standard_org = standard_org;
	}
	public String getZb_category() {
		return zb_category;
	}
	public void setZb_category(String zb_category) {
		this.zb_category = zb_category;
	}
	public int getPage_count() {
		return page_count;
	}
	/**
	 * Receives the page_count key; the getter returns 0 when the key was absent.
	 */
	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}
	
}
