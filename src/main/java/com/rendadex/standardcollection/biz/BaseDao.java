/*
 * Gives each DAO a Jackson mapper that ignores unknown JSON keys, plus a FinalDb handle on the app
 * database opened with the stored context.
 */
package com.rendadex.standardcollection.biz;

import android.content.Context;

import com.rendadex.standardcollection.finals.DBFinals;

import net.tsz.afinal.FinalDb;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class BaseDao {
	protected Context context;
	ObjectMapper mObjectMapper = new ObjectMapper();
	
	public BaseDao() {
		mObjectMapper.getDeserializationConfig().set(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);
	}
	
	/**
	 * Calls this() first so the mapper setting is applied before the context is stored.
	 */
	public BaseDao(Context context) {
		this();
		this.context = context;
	}
	
	/** 数据库 */
	public FinalDb getDb() {
		return FinalDb.create(context, DBFinals.DB_NAME, true);
	}
}
