/*
 * Collects compile-time settings: a developer-mode flag, server endpoint URLs and a shared error
 * message. Each action URL is one of two handler base URLs with an Action query parameter
 * appended.
 */
package com.rendadex.standardcollection.config;

/** 项目配置 */
public class Config {
	public static final boolean DEVELOPER_MODE = false;
	
	public static final String BASIC_URL = "http://app.standards-portal.example/UserHadler.ashx";
	public static final String LOGIN = BASIC_URL + "?Action=LOGIN";
	public static final String REG = BASIC_URL + "?Action=REGISTER";
	/**
	 * Equals the user handler base URL with no Action parameter appended.
	 */
	public static final String UPDATEUSER = BASIC_URL;
	public static final String BASIC_URL2 = "http://app.standards-portal.example/StandardHadler.ashx";
	public static final String SEARCH = BASIC_URL2 + "?Action=SEARCHSTANDARDS";
	public static final String COLLECT = BASIC_URL2 + "?Action=COLLECT";
	public static final String REMOVE_COLLECT = BASIC_URL2+"?Action=REMOVECOLLECTION";
	public static final String SEARCH_DETAIL = BASIC_URL2+"?Action=GETSTANDARDDETAILS";

	public static final String ERROR = "数据异常，请联系管理员！";
	
	/** DES加密密钥 */
	public static final String DES_KEY = "CHANGEME";
}
