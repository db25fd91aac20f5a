/*
 * Stand-in for afinal's FinalDb (no registry serves it): a table per entity class on SQLite,
 * with the field named "id" or "_id" as key (an int or long key is given by the database).
 * Only the calls that the app makes are here. Where-clauses are used as they are given.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {
	private static final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();
	private final SQLiteDatabase db;

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * isDebug is ignored here, while afinal logs each SQL statement it runs when isDebug is true.
	 */
	public static synchronized FinalDb create(Context context, String dbName, boolean isDebug) {
		String path = context.getDatabasePath(dbName).getPath();
		SQLiteDatabase db = databases.get(path);
		if (db == null || !db.isOpen()) {
			db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			databases.put(path, db);
		}
		return new FinalDb(db);
	}

	/**
	 * Unlike afinal's save, which leaves the entity as it is (its saveBindId is the call that
	 * fills the key), this stub writes the new row id back into an int or long key that was 0.
	 */
	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		try {
			ContentValues values = new ContentValues();
			Field key = keyField(clazz);
			for (Field f : fields(clazz)) {
				Object value = f.get(entity);
				if (f.equals(key) && isAutoKey(f) && ((Number) value).longValue() == 0) {
					continue;
				}
				values.put(f.getName(), value == null ? null : value.toString());
			}
			long rowId = db.insertOrThrow(table(clazz), null, values);
			if (isAutoKey(key) && ((Number) key.get(entity)).longValue() == 0) {
				if (key.getType() == int.class || key.getType() == Integer.class) {
					key.set(entity, (int) rowId);
				} else {
					key.set(entity, rowId);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void delete(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		try {
			Field key = keyField(clazz);
			db.execSQL("DELETE FROM " + table(clazz) + " WHERE " + key.getName() + " = ?", new Object[] { key.get(entity) });
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		checkTable(clazz);
		db.execSQL("DELETE FROM " + table(clazz) + " WHERE " + strWhere);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery("SELECT * FROM " + table(clazz)
				+ (strWhere == null ? "" : " WHERE " + strWhere), null);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields(clazz)) {
					int column = cursor.getColumnIndex(f.getName());
					if (column < 0 || cursor.isNull(column)) {
						continue;
					}
					Class<?> type = f.getType();
					if (type == int.class || type == Integer.class) {
						f.set(entity, cursor.getInt(column));
					} else if (type == long.class || type == Long.class) {
						f.set(entity, cursor.getLong(column));
					} else {
						// Fields other than int and long are set from the column's string here,
						// while afinal also converts types such as boolean, double and Date.
						f.set(entity, cursor.getString(column));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static String table(Class<?> clazz) {
		return clazz.getName().replace('.', '_');
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Field keyField(Class<?> clazz) {
		for (Field f : fields(clazz)) {
			if (f.getName().equals("id") || f.getName().equals("_id")) {
				return f;
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " has no id or _id field");
	}

	private static boolean isAutoKey(Field key) {
		Class<?> type = key.getType();
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	private void checkTable(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(clazz) + " (");
		Field key = keyField(clazz);
		for (Field f : fields(clazz)) {
			sql.append(f.getName()).append(f.getType().isPrimitive() ? " INTEGER" : " TEXT");
			if (f.equals(key)) {
				sql.append(isAutoKey(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
			sql.append(',');
		}
		sql.setCharAt(sql.length() - 1, ')');
		db.execSQL(sql.toString());
	}
}
