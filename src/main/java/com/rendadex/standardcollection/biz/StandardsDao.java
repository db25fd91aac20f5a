/*
 * Turns server JSON into search-result and detail objects, and keeps local records of PDFs,
 * collected-book ids, read history and search history in the FinalDb database. Every storage
 * method calls getDb() afresh and passes an entity or a WHERE clause to FinalDb, so the Context
 * given to the constructor must stay usable for all of them. WHERE clauses are built by string
 * concatenation, with each caller-supplied value first passed through escapeSql.
 */
package com.rendadex.standardcollection.biz;

import android.content.Context;

import com.rendadex.standardcollection.entity.BookCollected;
import com.rendadex.standardcollection.entity.PDFObj;
import com.rendadex.standardcollection.entity.ReadHistory;
import com.rendadex.standardcollection.entity.SearchDetail;
import com.rendadex.standardcollection.entity.SearchHistory;
import com.rendadex.standardcollection.entity.SearchStandards;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class StandardsDao extends BaseDao {

	public StandardsDao(Context context) {
		super(context);
	}
	
	/** 转义SQL字符串中的单引号 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Reads a JSON array into a list of SearchStandards; on any parse, mapping or read error it
	 * prints the trace and returns null instead of throwing, so callers must check for null.
	 */
	public List<SearchStandards> mapperStandardsJson(String result) {
		try {
			return mObjectMapper.readValue(result,new TypeReference<ArrayList<SearchStandards>>(){});
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same error handling as mapperStandardsJson, but reads a single JSON object into one
	 * SearchDetail.
	 */
	public SearchDetail mapperStandardsDetailJson(String result) {
		try {
			return mObjectMapper.readValue(result,SearchDetail.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 保存单个 */
	public void save(PDFObj pdf){
		getDb().save(pdf);
	}
	
	/** 删除单个收藏 */
	public void delete(PDFObj pdf){
		getDb().delete(pdf);
	}

	public void saveReadHistory(ReadHistory rh) {
		getDb().save(rh);
	}
	
	public void deleteReadHistory(ReadHistory rh) {
		getDb().delete(rh);
	}
	
	public List<ReadHistory> findReadHistory(){
		return getDb().findAll(ReadHistory.class);
	}
	
	/** 保存collectId */
	public void saveCollectId(BookCollected cid){
		getDb().save(cid);
	}
	
	/** 删除collectId */
	public void deleteCollectId(BookCollected cid){
		getDb().delete(cid);
	}
	
	/**
	 * Removes every BookCollected row whose colleId equals cid, unlike deleteCollectId, which
	 * deletes by the given entity.
	 */
	public void deleteCollectIdByWhere(String cid){
		getDb().deleteByWhere(BookCollected.class, "colleId = '"+escapeSql(cid)+"'");
	}
	
	/** 查找CollectId */
	public List<BookCollected> findCollectId(String collectId){
		return getDb().findAllByWhere(BookCollected.class, "colleId = '" + escapeSql(collectId)  + "'");
	}
	
	/** 查询所有收藏 */
	public List<PDFObj> findAll(){
		return getDb().findAll(PDFObj.class);
	}
	
	/** 根据code查询收藏 */
	public List<PDFObj> findByCode(String code){
		return getDb().findAllByWhere(PDFObj.class, "code = '" + escapeSql(code) + "'");
	}

	/** 根据名称查询收藏 */
	public List<PDFObj> findByName(String name){
		// Substring match: the input GB matches any name containing GB. Only quotes are escaped,
		// so a % or _ in the input still acts as a LIKE wildcard.
		return getDb().findAllByWhere(PDFObj.class, "name LIKE '%" + escapeSql(name) + "%'");
	}
	
	public void saveHistory(SearchHistory searchHistory) {
		getDb().save(searchHistory);
	}
	
	public void deleteHistory(SearchHistory searchHistory) {
		getDb().delete(searchHistory);
	}
	
	/**
	 * Returns only rows whose searchType is the literal name. saveHistory stores whatever
	 * searchType the entity holds, and all four history finders filter on name or code, so rows
	 * with any other type are never returned.
	 */
	public List<SearchHistory> findAllHistoryName(){
		return getDb().findAllByWhere(SearchHistory.class, "searchType = 'name'");
	}

	public List<SearchHistory> findAllHistoryCode(){
		return getDb().findAllByWhere(SearchHistory.class, "searchType = 'code'");
	}
	
	/**
	 * Matches both type and text exactly: steel finds only entries saved with searchType name and
	 * searchName steel.
	 */
	public List<SearchHistory> findByHistoryName(String name){
		return getDb().findAllByWhere(SearchHistory.class, "searchType = 'name' and searchName='" + escapeSql(name) + "'");
	}

	public List<SearchHistory> findByHistoryCode(String code){
		return getDb().findAllByWhere(SearchHistory.class, "searchType = 'code' and searchName='" + escapeSql(code) + "'");
	}
}
