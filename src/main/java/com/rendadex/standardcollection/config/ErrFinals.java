/*
 * Holds user-facing error and empty-result message strings, plus two integer result codes: SUCC is
 * 0 and FAIL is 1.
 */
package com.rendadex.standardcollection.config;

public class ErrFinals {
	public static final String ERR_TIMEOUT = "服务器超时";
	public static final String ERR_NET = "网络异常";
	public static final String ERR_DATA = "数据格式错误";
	public static final String ERR_UNKNOW = "未知错误";
	public static final String DATA_NONE = "暂无数据";
	public static final String DATA_NO_MORE = "没有更多数据";
	
	
	public static final int SUCC = 0;
	public static final int FAIL = 1;
}
