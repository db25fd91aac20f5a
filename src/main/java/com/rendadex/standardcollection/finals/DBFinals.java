/*
 * Names the database file that BaseDao.getDb opens through FinalDb.
 */
package com.rendadex.standardcollection.finals;

public interface DBFinals {
	 String DB_NAME = "spsp.db";
}
